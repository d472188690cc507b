package app.network.models;

import kotlinx.serialization.KSerializer;

public final class CaptionConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared PluginConfigSerializer instance, also used by factory kind 4.
        return PluginConfigSerializer.INSTANCE;
    }
}
