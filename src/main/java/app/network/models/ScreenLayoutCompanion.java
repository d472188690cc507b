package app.network.models;

import O8.c_2;

public final class ScreenLayoutCompanion {
    public final c_2 serializer() {
        // Returns the shared IpDetailsResponsePayloadSerializer instance; every call gives the
        // same object.
        return IpDetailsResponsePayloadSerializer.instance;
    }
}
