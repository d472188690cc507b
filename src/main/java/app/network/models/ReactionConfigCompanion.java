package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ReactionConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared StopLivestreamDataSerializer instance; every call gives the
        // same object.
        return StopLivestreamDataSerializer.INSTANCE;
    }
}
