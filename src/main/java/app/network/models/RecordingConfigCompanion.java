package app.network.models;

import O8.c_2;

public final class RecordingConfigCompanion {
    /**
     * Returns the shared PresignedUrlResponseSerializer instance; every call gives the same
     * object.
     */
    public final c_2 serializer() {
        return PresignedUrlResponseSerializer.INSTANCE;
    }
}
