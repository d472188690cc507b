package app.network.models;

import kotlinx.serialization.KSerializer;

public final class BroadcastConfigCompanion {
    public final KSerializer serializer() {
        // Returns the shared UserPresetDesignTokenSerializer instance; every call gives the same
        // object.
        return UserPresetDesignTokenSerializer.INSTANCE;
    }
}
