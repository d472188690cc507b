package app.network.models;

import O8.c_2;

public final class NotificationConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared UserPresetUISerializer instance; every call gives the same
        // object.
        return UserPresetUISerializer.instance;
    }
}
