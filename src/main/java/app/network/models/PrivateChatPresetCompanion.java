package app.network.models;

import O8.c_2;

public final class PrivateChatPresetCompanion {
    public final c_2 serializer() {
        // Returns the shared PrivateChatPresetSerializer instance, which the constructor check
        // also uses.
        return PrivateChatPresetSerializer.INSTANCE;
    }
}
