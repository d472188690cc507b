package app.network.models;

import O8.c_2;

public final class BroadcastConfigCompanion {
    public final c_2 serializer() {
        // Returns the shared UserPresetDesignTokenSerializer instance; every call gives the same
        // object.
        return UserPresetDesignTokenSerializer.instance;
    }
}
