package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ParticipantSettingsCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantSettingsSerializer instance; every call gives the same
        // object.
        return ParticipantPresetConfigSerializer.INSTANCE;
    }
}
