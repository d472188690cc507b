package app.network.models;

import kotlinx.serialization.KSerializer;

public final class MeetingInfoCompanion {
    /**
     * Returns the shared PresignedUrlDataSerializer instance; every call gives the same object.
     */
    public final KSerializer serializer() {
        return PresignedUrlDataSerializer.INSTANCE;
    }
}
