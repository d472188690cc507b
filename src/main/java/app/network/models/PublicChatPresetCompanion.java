package app.network.models;

import O8.c_2;

public final class PublicChatPresetCompanion {
    public final c_2 serializer() {
        // Returns the shared PublicChatPresetSerializer instance, which the constructor check also
        // uses.
        return PublicChatPresetSerializer.INSTANCE;
    }
}
