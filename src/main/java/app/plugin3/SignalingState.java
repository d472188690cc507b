package app.plugin3;

import kotlin.enums.EnumEntriesKt;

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

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    SignalingState() {
    }
}
