package app.network.models;

import O8.c_2;

public final class CameraConfigCompanion {
    public final c_2 serializer() {
        // Returns the single shared ApiErrorSerializer instance; every call gives the same object.
        return ApiErrorSerializer.INSTANCE;
    }
}
