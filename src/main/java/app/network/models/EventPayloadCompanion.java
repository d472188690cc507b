package app.network.models;

import kotlinx.serialization.KSerializer;

public final class EventPayloadCompanion {
    public final KSerializer serializer() {
        // Returns the shared StartRecordingModelSerializer instance; every call gives the same
        // object.
        return StartRecordingModelSerializer.INSTANCE;
    }
}
