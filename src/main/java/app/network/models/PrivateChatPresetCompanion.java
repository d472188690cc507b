package app.network.models;

import kotlinx.serialization.KSerializer;

public final class PrivateChatPresetCompanion {
    public final KSerializer serializer() {
        // Returns the shared PrivateChatPresetSerializer instance, which the constructor check
        // also uses.
        return PrivateChatPresetSerializer.INSTANCE;
    }
}
