package app.network.models;

import O8.c_2;

public final class PresetConfigCompanion {
    public final c_2 serializer() {
        // Returns the shared MultiplePluginResponseSerializer instance; every call gives the same
        // object.
        return MultiplePluginResponseSerializer.instance;
    }
}
