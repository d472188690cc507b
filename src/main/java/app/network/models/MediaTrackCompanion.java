package app.network.models;

import O8.c_2;

public final class MediaTrackCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantMediaPresetSerializer instance; every call gives the same
        // object.
        return ParticipantMediaPresetSerializer.INSTANCE;
    }
}
