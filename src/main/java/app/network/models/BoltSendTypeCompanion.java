package app.network.models;

import kotlinx.serialization.KSerializer;

public final class BoltSendTypeCompanion {
    public final KSerializer serializer() {
        // Returns the single shared UserDataWrapperSerializer instance; every call gives the same
        // object.
        return UserDataWrapperSerializer.INSTANCE;
    }
}
