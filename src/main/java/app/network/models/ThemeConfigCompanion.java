package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ThemeConfigCompanion {
    public final KSerializer serializer() {
        // Returns the shared StopLivestreamResponseSerializer instance; every call gives the same
        // object.
        return StopLivestreamResponseSerializer.INSTANCE;
    }
}
