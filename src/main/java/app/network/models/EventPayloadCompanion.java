package app.network.models;

import O8.c_2;

public final class EventPayloadCompanion {
    public final c_2 serializer() {
        // Returns the shared StartRecordingModelSerializer instance; every call gives the same
        // object.
        return StartRecordingModelSerializer.INSTANCE;
    }
}
