package app.network.models;

import kotlinx.serialization.KSerializer;

public final class MediaTrackCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantMediaPresetSerializer instance; every call gives the same
        // object.
        return ParticipantMediaPresetSerializer.INSTANCE;
    }
}
