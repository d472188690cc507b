package app.network.models;

import kotlinx.serialization.KSerializer;

public final class MicrophoneConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared ParticipantPresetSerializer instance; every call gives the
        // same object.
        return ParticipantPresetSerializer.INSTANCE;
    }
}
