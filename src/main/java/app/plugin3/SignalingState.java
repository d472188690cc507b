package app.plugin3;

import app.bridge.n6;

/**
 * Reordering these constants changes ordinal() and the order of values().
 */
public enum SignalingState {
    Stable,
    HaveLocalOffer,
    HaveLocalPranswer,
    HaveRemoteOffer,
    HaveRemotePranswer,
    Closed;

    private static final X7.a_2 $ENTRIES = n6.a(values());

    SignalingState() {
    }
}
