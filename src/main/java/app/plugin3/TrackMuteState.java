package app.plugin3;

/**
 * mute and unmute return the state to use in place of the receiver.
 */
public interface TrackMuteState {
    boolean isMuted();

    TrackMuteState unmute();

    TrackMuteState mute();
}
