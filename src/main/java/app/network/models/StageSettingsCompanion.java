package app.network.models;

import O8.c_2;

public final class StageSettingsCompanion {
    public final c_2 serializer() {
        // Returns the shared RecordingResponseWrapperSerializer instance; every call gives the
        // same object.
        return RecordingResponseWrapperSerializer.instance;
    }
}
