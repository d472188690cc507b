package app.network.models;

import O8.c_2;

public final class AnalyticsEventCompanion {
    public final c_2 serializer() {
        // Returns the shared ActiveLivestreamResponseSerializer instance; every call gives the
        // same object.
        return ActiveLivestreamResponseSerializer.INSTANCE;
    }
}
