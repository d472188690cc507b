package app.network.models;

import kotlinx.serialization.KSerializer;

public final class AnalyticsEventCompanion {
    public final KSerializer serializer() {
        // Returns the shared ActiveLivestreamResponseSerializer instance; every call gives the
        // same object.
        return ActiveLivestreamResponseSerializer.INSTANCE;
    }
}
