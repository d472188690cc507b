package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ScreenShareCompanion {
    public final KSerializer serializer() {
        // Returns the shared StartLivestreamResponseSerializer instance; every call gives the same
        // object.
        return StartLivestreamResponseSerializer.INSTANCE;
    }
}
