package app.network.models;

import kotlinx.serialization.KSerializer;

public final class StageSettingsCompanion {
    public final KSerializer serializer() {
        // Returns the shared RecordingResponseWrapperSerializer instance; every call gives the
        // same object.
        return RecordingResponseWrapperSerializer.INSTANCE;
    }
}
