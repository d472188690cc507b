package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ChatPresetCompanion {
    public final KSerializer serializer() {
        // Returns the single shared IceServerDataSerializer instance; every call gives the same
        // object.
        return IceServerDataSerializer.INSTANCE;
    }
}
