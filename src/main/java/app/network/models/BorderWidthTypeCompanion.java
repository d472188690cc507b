package app.network.models;

import kotlinx.serialization.KSerializer;

public final class BorderWidthTypeCompanion {
    public final KSerializer serializer() {
        // Reads the enum's cached serializer delegate and casts its value to KSerializer.
        return (KSerializer) BorderWidthType.getCachedSerializer().getValue();
    }
}
