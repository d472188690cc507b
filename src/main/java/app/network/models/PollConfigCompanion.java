package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PollConfigCompanion {
    public final KSerializer serializer() {
        // Returns the shared MultiplePluginResponsePluginsSerializer instance; every call gives
        // the same object.
        return MultiplePluginResponsePluginsSerializer.INSTANCE;
    }
}
