package app.network.models;

import O8.c_2;

public final class MicrophoneConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared ParticipantPresetSerializer instance; every call gives the
        // same object.
        return ParticipantPresetSerializer.INSTANCE;
    }
}
