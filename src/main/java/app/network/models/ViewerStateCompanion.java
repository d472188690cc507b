package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ViewerStateCompanion {
    public final KSerializer serializer() {
        // Returns the single shared ParticipantDataSerializer instance; every call gives the same
        // object.
        return ParticipantDataSerializer.INSTANCE;
    }
}
