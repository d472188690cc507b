package app.network.models;

import O8.c_2;

public final class PollConfigCompanion {
    public final c_2 serializer() {
        // Returns the shared MultiplePluginResponsePluginsSerializer instance; every call gives
        // the same object.
        return MultiplePluginResponsePluginsSerializer.instance;
    }
}
