package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PublicChatPresetCompanion {
    public final KSerializer serializer() {
        // Returns the shared PublicChatPresetSerializer instance, which the constructor check also
        // uses.
        return PublicChatPresetSerializer.INSTANCE;
    }
}
