package app.network.models;

import O8.c_2;

public final class BorderRadiusTypeCompanion {
    public final c_2 serializer() {
        // Reads the enum's cached serializer delegate and casts its value to c_2.
        return (c_2) BorderRadiusType.getCachedSerializer().getValue();
    }
}
