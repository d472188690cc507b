package app.network.models;

import kotlinx.serialization.KSerializer;

public final class BreakoutRoomCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantChatPresetSerializer instance; every call gives the same
        // object.
        return ParticipantChatPresetSerializer.INSTANCE;
    }
}
