package app.network.models;

import O8.c_2;

public final class ChatHistoryCompanion {
    /**
     * Returns the single shared ChatHistorySerializer instance; no new serializer per call.
     */
    public final c_2 serializer() {
        return ChatHistorySerializer.INSTANCE;
    }
}
