package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ChatHistoryCompanion {
    /**
     * Returns the single shared PluginDataResponse serializer (the model this companion serves);
     * no new serializer per call.
     */
    public final KSerializer serializer() {
        return PluginDataResponse.Companion.serializer();
    }
}
