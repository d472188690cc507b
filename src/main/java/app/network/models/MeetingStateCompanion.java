package app.network.models;

import O8.c_2;

public final class MeetingStateCompanion {
    public final c_2 serializer() {
        // Returns the single shared UserDetailsResponseSerializer instance; every call gives the
        // same object.
        return UserDetailsResponseSerializer.instance;
    }
}
