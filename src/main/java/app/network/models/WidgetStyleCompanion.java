package app.network.models;

import O8.c_2;

public final class WidgetStyleCompanion {
    public final c_2 serializer() {
        // Returns the shared UserPresetDesignColorsSerializer instance; every call gives the same
        // object.
        return UserPresetDesignColorsSerializer.instance;
    }
}
