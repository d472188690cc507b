package app.network.models;

import O8.c_2;

public final class RecorderCompanion {
    public final c_2 serializer() {
        // Returns the shared PluginAuthorizationModelSerializer instance; every call gives the
        // same object.
        return PluginAuthorizationModelSerializer.instance;
    }
}
