package app.network.models;

import O8.c_2;

public final class PermissionSetCompanion {
    public final c_2 serializer() {
        // Returns the single shared MediaConfigSerializer instance; every call gives the same
        // object.
        return MediaConfigSerializer.instance;
    }
}
