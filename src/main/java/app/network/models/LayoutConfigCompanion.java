package app.network.models;

import O8.c_2;

public final class LayoutConfigCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantPluginPresetSerializer instance; every call gives the same
        // object.
        return ParticipantPluginPresetSerializer.INSTANCE;
    }
}
