package app.network.models;

import kotlinx.serialization.KSerializer;

public final class ScreenLayoutCompanion {
    public final KSerializer serializer() {
        // Returns the shared IpDetailsResponsePayloadSerializer instance; every call gives the
        // same object.
        return IpDetailsResponsePayloadSerializer.INSTANCE;
    }
}
