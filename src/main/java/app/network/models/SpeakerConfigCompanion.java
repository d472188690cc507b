package app.network.models;

import O8.c_2;

public final class SpeakerConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared StopRecordingModelSerializer instance; every call gives the
        // same object.
        return StopRecordingModelSerializer.INSTANCE;
    }
}
