package app.network.models;

import O8.c_2;

public final class BreakoutRoomCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantChatPresetSerializer instance; every call gives the same
        // object.
        return ParticipantChatPresetSerializer.instance;
    }
}
