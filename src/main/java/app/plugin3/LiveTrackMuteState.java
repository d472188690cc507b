package app.plugin3;

/**
 * Immutable mute state. mute and unmute always return a new instance and never change this one.
 */
public final class LiveTrackMuteState implements TrackMuteState {

    public final boolean muted;

    public LiveTrackMuteState(boolean z) {
        this.muted = z;
    }

    @Override
    public final boolean isMuted() {
        return this.muted;
    }

    @Override
    public final TrackMuteState unmute() {
        return new LiveTrackMuteState(false);
    }

    @Override
    public final TrackMuteState mute() {
        return new LiveTrackMuteState(true);
    }

    /**
     * Equality and hash depend on muted alone, so any two instances with the same flag are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof LiveTrackMuteState) && this.muted == ((LiveTrackMuteState) obj).muted;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.muted);
    }

    @Override
    public final String toString() {
        return "Live(muted=" + this.muted + ")";
    }
}
