package app.network.models;

import O8.c_2;

public final class ParticipantPollPresetCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantPollPresetSerializer instance, which the constructor check
        // also uses.
        return ParticipantPollPresetSerializer.INSTANCE;
    }
}
