package app.network.models;

import O8.c_2;

public final class CaptionConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared PluginConfigSerializer instance, also used by factory kind 4.
        return PluginConfigSerializer.instance;
    }
}
