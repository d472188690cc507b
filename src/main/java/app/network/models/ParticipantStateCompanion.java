package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ParticipantStateCompanion {
    /**
     * Returns the single shared MeetingDataSerializer instance; every call gives the same object.
     */
    public final KSerializer serializer() {
        return MeetingDataSerializer.INSTANCE;
    }
}
