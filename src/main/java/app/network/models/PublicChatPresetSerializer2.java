package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PublicChatPresetSerializer2 {
    public final KSerializer serializer() {
        // Returns the shared PluginAuthDataResponseSerializer instance; every call gives the same
        // object.
        return PluginAuthDataResponseSerializer.INSTANCE;
    }
}
