package app.network.models;

import O8.c_2;

public final class ChatPresetCompanion {
    public final c_2 serializer() {
        // Returns the single shared IceServerDataSerializer instance; every call gives the same
        // object.
        return IceServerDataSerializer.INSTANCE;
    }
}
