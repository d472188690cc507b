package app.network.models;

import kotlinx.serialization.KSerializer;

public final class RecorderCompanion {
    public final KSerializer serializer() {
        // Returns the shared PluginAuthorizationModelSerializer instance; every call gives the
        // same object.
        return PluginAuthorizationModelSerializer.INSTANCE;
    }
}
