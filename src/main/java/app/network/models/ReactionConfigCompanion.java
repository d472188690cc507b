package app.network.models;

import O8.c_2;

public final class ReactionConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared StopLivestreamDataSerializer instance; every call gives the
        // same object.
        return StopLivestreamDataSerializer.INSTANCE;
    }
}
