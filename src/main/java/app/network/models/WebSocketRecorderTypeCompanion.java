package app.network.models;

import O8.c_2;

public final class WebSocketRecorderTypeCompanion {
    public final c_2 serializer() {
        // Returns the single shared LivestreamDataSerializer instance; every call gives the same
        // object.
        return LivestreamDataSerializer.instance;
    }
}
