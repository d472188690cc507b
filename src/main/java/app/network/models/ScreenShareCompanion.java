package app.network.models;

import O8.c_2;

public final class ScreenShareCompanion {
    public final c_2 serializer() {
        // Returns the shared StartLivestreamResponseSerializer instance; every call gives the same
        // object.
        return StartLivestreamResponseSerializer.INSTANCE;
    }
}
