package app.plugin3;

import dorrador.org.webrtc.DataChannel;

/**
 * Equality and hash depend on state alone. A null state compares fine in equals but makes hashCode
 * throw NullPointerException.
 */
public final class DataChannelStateChanged implements Media {

    public final DataChannel.State state;

    public DataChannelStateChanged(DataChannel.State state) {
        this.state = state;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DataChannelStateChanged)) {
            return false;
        }
        return this.state == ((DataChannelStateChanged) obj).state;
    }

    @Override
    public final int hashCode() {
        return this.state.hashCode();
    }

    @Override
    public final String toString() {
        return "StateChanged(state=" + this.state + ")";
    }
}
