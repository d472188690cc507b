package app.network.models;

import kotlinx.serialization.KSerializer;

public final class SocketEventCompanion {
    public final KSerializer serializer() {
        // Returns the shared ParticipantPresetPermissionSerializer instance; every call gives the
        // same object.
        return ParticipantPresetPermissionSerializer.INSTANCE;
    }
}
