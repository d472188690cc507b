package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PresetConfigCompanion {
    public final KSerializer serializer() {
        // Returns the shared MultiplePluginResponseSerializer instance; every call gives the same
        // object.
        return MultiplePluginResponseSerializer.INSTANCE;
    }
}
