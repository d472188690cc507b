package app.network.models;

import kotlinx.serialization.KSerializer;

public final class MeetingStateCompanion {
    public final KSerializer serializer() {
        // Returns the single shared UserDetailsResponseSerializer instance; every call gives the
        // same object.
        return UserDetailsResponseSerializer.INSTANCE;
    }
}
