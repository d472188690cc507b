package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ChatHistoryCompanion {
    /**
     * Returns the single shared ChatHistorySerializer instance; no new serializer per call.
     */
    public final KSerializer serializer() {
        return ChatHistorySerializer.INSTANCE;
    }
}
