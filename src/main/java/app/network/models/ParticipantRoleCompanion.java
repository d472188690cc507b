package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ParticipantRoleCompanion {
    public final KSerializer serializer() {
        // Returns the single shared IceServersWrapperSerializer instance; every call gives the
        // same object.
        return IceServersWrapperSerializer.INSTANCE;
    }
}
