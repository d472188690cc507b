package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ParticipantPollPresetCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantPollPresetSerializer instance, which the constructor check
        // also uses.
        return ParticipantPollPresetSerializer.INSTANCE;
    }
}
