package app.network.models;

import O8.c_2;

public final class ParticipantSettingsCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantSettingsSerializer instance; every call gives the same
        // object.
        return ParticipantSettingsSerializer.INSTANCE;
    }
}
