package app.network.models;

import O8.c_2;

public final class SocketEventCompanion {
    public final c_2 serializer() {
        // Returns the shared ParticipantPresetPermissionSerializer instance; every call gives the
        // same object.
        return ParticipantPresetPermissionSerializer.INSTANCE;
    }
}
