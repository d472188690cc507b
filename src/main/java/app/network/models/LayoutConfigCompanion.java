package app.network.models;

import kotlinx.serialization.KSerializer;

public final class LayoutConfigCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantPluginPresetSerializer instance; every call gives the same
        // object.
        return ParticipantPluginPresetSerializer.INSTANCE;
    }
}
