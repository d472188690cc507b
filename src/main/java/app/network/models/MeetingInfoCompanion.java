package app.network.models;

import O8.c_2;

public final class MeetingInfoCompanion {
    /**
     * Returns the shared PresignedUrlDataSerializer instance; every call gives the same object.
     */
    public final c_2 serializer() {
        return PresignedUrlDataSerializer.INSTANCE;
    }
}
