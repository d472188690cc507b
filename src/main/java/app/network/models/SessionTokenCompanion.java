package app.network.models;

import kotlinx.serialization.KSerializer;

public final class SessionTokenCompanion {
    public final KSerializer serializer() {
        // Returns the single shared RecordingDataSerializer instance; every call gives the same
        // object.
        return RecordingDataSerializer.INSTANCE;
    }
}
