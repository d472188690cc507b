package app.network.models;

import kotlinx.serialization.KSerializer;

public final class CameraConfigCompanion {
    public final KSerializer serializer() {
        // Returns the single shared ApiErrorSerializer instance; every call gives the same object.
        return ApiErrorSerializer.INSTANCE;
    }
}
