package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ChatRoomCompanion {
    /**
     * Returns the single shared MediaPresetSerializer instance; every call gives the same object.
     */
    public final KSerializer serializer() {
        return MediaPresetSerializer.INSTANCE;
    }
}
