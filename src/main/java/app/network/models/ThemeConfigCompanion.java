package app.network.models;

import O8.c_2;

public final class ThemeConfigCompanion {
    public final c_2 serializer() {
        // Returns the shared StopLivestreamResponseSerializer instance; every call gives the same
        // object.
        return StopLivestreamResponseSerializer.INSTANCE;
    }
}
