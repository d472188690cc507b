package app.network.models;

import O8.c_2;

public final class ParticipantRoleCompanion {
    public final c_2 serializer() {
        // Returns the single shared IceServersWrapperSerializer instance; every call gives the
        // same object.
        return IceServersWrapperSerializer.instance;
    }
}
