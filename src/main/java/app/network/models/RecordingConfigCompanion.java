package app.network.models;

import kotlinx.serialization.KSerializer;

public final class RecordingConfigCompanion {
    /**
     * Returns the shared PresignedUrlResponseSerializer instance; every call gives the same
     * object.
     */
    public final KSerializer serializer() {
        return PresignedUrlResponseSerializer.INSTANCE;
    }
}
