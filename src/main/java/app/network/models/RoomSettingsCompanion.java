package app.network.models;

import O8.c_2;

public final class RoomSettingsCompanion {
    public final c_2 serializer() {
        // Returns the single shared PluginAuthResponseSerializer instance; every call gives the
        // same object.
        return PluginAuthResponseSerializer.instance;
    }
}
