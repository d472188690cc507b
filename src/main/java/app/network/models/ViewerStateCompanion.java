package app.network.models;

import O8.c_2;

public final class ViewerStateCompanion {
    public final c_2 serializer() {
        // Returns the single shared ParticipantDataSerializer instance; every call gives the same
        // object.
        return ParticipantDataSerializer.instance;
    }
}
