package app.network.models;

import kotlinx.serialization.KSerializer;

public final class NotificationConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared UserPresetUISerializer instance; every call gives the same
        // object.
        return UserPresetUISerializer.INSTANCE;
    }
}
