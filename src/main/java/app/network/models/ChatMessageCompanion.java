package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ChatMessageCompanion {
    /**
     * Returns the single shared VideoConfigSerializer instance; every call gives the same object.
     */
    public final KSerializer serializer() {
        return VideoConfigSerializer.INSTANCE;
    }
}
