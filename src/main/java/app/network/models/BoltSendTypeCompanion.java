package app.network.models;

import O8.c_2;

public final class BoltSendTypeCompanion {
    public final c_2 serializer() {
        // Returns the single shared UserDataWrapperSerializer instance; every call gives the same
        // object.
        return UserDataWrapperSerializer.INSTANCE;
    }
}
