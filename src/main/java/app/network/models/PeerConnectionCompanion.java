package app.network.models;

import O8.c_2;

public final class PeerConnectionCompanion {
    public final c_2 serializer() {
        // Returns the single shared SocketDataSerializer instance; every call gives the same
        // object.
        return SocketDataSerializer.INSTANCE;
    }
}
