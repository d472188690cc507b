package app.network.models;

import O8.c_2;

public final class ChatRoomCompanion {
    /**
     * Returns the single shared MediaPresetSerializer instance; every call gives the same object.
     */
    public final c_2 serializer() {
        return MediaPresetSerializer.INSTANCE;
    }
}
