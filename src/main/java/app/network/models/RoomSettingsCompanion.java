package app.network.models;

import kotlinx.serialization.KSerializer;

public final class RoomSettingsCompanion {
    public final KSerializer serializer() {
        // Returns the single shared PluginAuthResponseSerializer instance; every call gives the
        // same object.
        return PluginAuthResponseSerializer.INSTANCE;
    }
}
