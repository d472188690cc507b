package app.network.models;

import kotlinx.serialization.KSerializer;

public final class SpeakerConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared StopRecordingModelSerializer instance; every call gives the
        // same object.
        return StopRecordingModelSerializer.INSTANCE;
    }
}
