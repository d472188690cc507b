package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PermissionSetCompanion {
    public final KSerializer serializer() {
        // Returns the single shared MediaConfigSerializer instance; every call gives the same
        // object.
        return MediaConfigSerializer.INSTANCE;
    }
}
