package app.network.models;

import O8.c_2;

public final class ChatMessageCompanion {
    /**
     * Returns the single shared VideoConfigSerializer instance; every call gives the same object.
     */
    public final c_2 serializer() {
        return VideoConfigSerializer.INSTANCE;
    }
}
