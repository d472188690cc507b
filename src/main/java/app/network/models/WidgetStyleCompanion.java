package app.network.models;

import kotlinx.serialization.KSerializer;

public final class WidgetStyleCompanion {
    public final KSerializer serializer() {
        // Returns the shared UserPresetDesignColorsSerializer instance; every call gives the same
        // object.
        return UserPresetDesignColorsSerializer.INSTANCE;
    }
}
