package app.network.models;

import O8.c_2;

public final class ParticipantStateCompanion {
    /**
     * Returns the single shared MeetingDataSerializer instance; every call gives the same object.
     */
    public final c_2 serializer() {
        return MeetingDataSerializer.INSTANCE;
    }
}
