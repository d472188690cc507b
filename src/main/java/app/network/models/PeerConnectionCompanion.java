package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PeerConnectionCompanion {
    public final KSerializer serializer() {
        // Returns the single shared SocketDataSerializer instance; every call gives the same
        // object.
        return SocketDataSerializer.INSTANCE;
    }
}
