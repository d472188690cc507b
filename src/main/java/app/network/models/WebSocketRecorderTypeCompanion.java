package app.network.models;

import kotlinx.serialization.KSerializer;

public final class WebSocketRecorderTypeCompanion {
    public final KSerializer serializer() {
        // Returns the single shared LivestreamDataSerializer instance; every call gives the same
        // object.
        return LivestreamDataSerializer.INSTANCE;
    }
}
