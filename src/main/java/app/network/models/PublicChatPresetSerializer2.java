package app.network.models;

import O8.c_2;

public final class PublicChatPresetSerializer2 {
    public final c_2 serializer() {
        // Returns the shared PluginAuthDataResponseSerializer instance; every call gives the same
        // object.
        return PluginAuthDataResponseSerializer.INSTANCE;
    }
}
