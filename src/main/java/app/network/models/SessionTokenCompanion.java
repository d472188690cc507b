package app.network.models;

import O8.c_2;

public final class SessionTokenCompanion {
    public final c_2 serializer() {
        // Returns the single shared RecordingDataSerializer instance; every call gives the same
        // object.
        return RecordingDataSerializer.instance;
    }
}
