/*
 * Builds, when the class is initialized, a fixed lookup from each EventType constant to an
 * EventSeverity and publishes it in the static eventMappings field. Each of the 34 types gets one
 * Kotlin Pair, the pairs go into an array in enum declaration order, and mapOf turns the array
 * into a Map. Nothing in this class changes the map afterwards.
 */
package callstats.events;

import kotlin.Pair;

public abstract class EventMappings {
    /**
     * Declared as Object but holds the Map from EventType to EventSeverity built below, so readers
     * must cast it before lookup.
     */
    public static final Object eventMappings;

    static {
        // Size 34 matches the 34 EventType constants, one pair per constant.
        Pair[] pairs = new Pair[34];

        // Severity of each event type
        Pair precallTestBeginPair = new Pair(EventType.PRECALL_TEST_BEGIN, EventSeverity.MINOR_EVENT);
        // Each pair is key first, severity second; an EventType left out here gets no entry, so a
        // lookup for it finds nothing.
        Pair precallTestCompletePair = new Pair(EventType.PRECALL_TEST_COMPLETE, EventSeverity.MINOR_EVENT);
        // Only CALL_JOIN_BEGIN, TRANSPORT_CONNECTED, PING_STAT, DISCONNECT and RECONNECT_ATTEMPT
        // are MAJOR_EVENT; the other 29 types are MINOR_EVENT.
        Pair callJoinBeginPair = new Pair(EventType.CALL_JOIN_BEGIN, EventSeverity.MAJOR_EVENT);
        Pair netQualityTestBeginPair = new Pair(EventType.NET_QUALITY_TEST_BEGIN, EventSeverity.MINOR_EVENT);
        Pair netQualityTestEndPair = new Pair(EventType.NET_QUALITY_TEST_END, EventSeverity.MINOR_EVENT);
        Pair websocketConnectedPair = new Pair(EventType.WEBSOCKET_CONNECTED, EventSeverity.MINOR_EVENT);
        Pair transportConnectedPair = new Pair(EventType.TRANSPORT_CONNECTED, EventSeverity.MAJOR_EVENT);
        Pair audioOnPair = new Pair(EventType.AUDIO_ON, EventSeverity.MINOR_EVENT);
        Pair audioOffPair = new Pair(EventType.AUDIO_OFF, EventSeverity.MINOR_EVENT);
        Pair videoOnPair = new Pair(EventType.VIDEO_ON, EventSeverity.MINOR_EVENT);
        Pair videoOffPair = new Pair(EventType.VIDEO_OFF, EventSeverity.MINOR_EVENT);
        Pair participantRolePair = new Pair(EventType.PARTICIPANT_ROLE, EventSeverity.MINOR_EVENT);
        Pair pingStatPair = new Pair(EventType.PING_STAT, EventSeverity.MAJOR_EVENT);
        Pair disconnectPair = new Pair(EventType.DISCONNECT, EventSeverity.MAJOR_EVENT);
        Pair reconnectAttemptPair = new Pair(EventType.RECONNECT_ATTEMPT, EventSeverity.MAJOR_EVENT);
        Pair screenshareStartRequestedPair = new Pair(EventType.SCREENSHARE_START_REQUESTED, EventSeverity.MINOR_EVENT);
        Pair screenshareStartedPair = new Pair(EventType.SCREENSHARE_STARTED, EventSeverity.MINOR_EVENT);
        Pair screenshareStoppedPair = new Pair(EventType.SCREENSHARE_STOPPED, EventSeverity.MINOR_EVENT);
        Pair tabChangePair = new Pair(EventType.TAB_CHANGE, EventSeverity.MINOR_EVENT);
        Pair browserBackgroundedPair = new Pair(EventType.BROWSER_BACKGROUNDED, EventSeverity.MINOR_EVENT);
        Pair browserForegroundedPair = new Pair(EventType.BROWSER_FOREGROUNDED, EventSeverity.MINOR_EVENT);
        Pair dominantSpeakerPair = new Pair(EventType.DOMINANT_SPEAKER, EventSeverity.MINOR_EVENT);
        Pair audioDevicesUpdatesPair = new Pair(EventType.AUDIO_DEVICES_UPDATES, EventSeverity.MINOR_EVENT);
        Pair videoDevicesUpdatesPair = new Pair(EventType.VIDEO_DEVICES_UPDATES, EventSeverity.MINOR_EVENT);
        Pair speakerDevicesUpdatesPair = new Pair(EventType.SPEAKER_DEVICES_UPDATES, EventSeverity.MINOR_EVENT);
        Pair selectedMicrophoneUpdatePair = new Pair(EventType.SELECTED_MICROPHONE_UPDATE, EventSeverity.MINOR_EVENT);
        Pair selectedCameraUpdatePair = new Pair(EventType.SELECTED_CAMERA_UPDATE, EventSeverity.MINOR_EVENT);
        Pair selectedSpeakerUpdatePair = new Pair(EventType.SELECTED_SPEAKER_UPDATE, EventSeverity.MINOR_EVENT);
        Pair mediaPermissionPair = new Pair(EventType.MEDIA_PERMISSION, EventSeverity.MINOR_EVENT);
        Pair legacySwitchPair = new Pair(EventType.LEGACY_SWITCH, EventSeverity.MINOR_EVENT);
        Pair audioPlayFailedPair = new Pair(EventType.AUDIO_PLAY_FAILED, EventSeverity.MINOR_EVENT);
        Pair videoPlayFailedPair = new Pair(EventType.VIDEO_PLAY_FAILED, EventSeverity.MINOR_EVENT);
        Pair audioTrackMutedPair = new Pair(EventType.AUDIO_TRACK_MUTED, EventSeverity.MINOR_EVENT);
        Pair videoTrackMutedPair = new Pair(EventType.VIDEO_TRACK_MUTED, EventSeverity.MINOR_EVENT);

        // Slots follow EventType declaration order, so pairs[i] holds the constant with ordinal i;
        // for example pairs[12] is PING_STAT, whose ordinal is 12.
        pairs[0] = precallTestBeginPair;
        pairs[1] = precallTestCompletePair;
        pairs[2] = callJoinBeginPair;
        pairs[3] = netQualityTestBeginPair;
        pairs[4] = netQualityTestEndPair;
        pairs[5] = websocketConnectedPair;
        pairs[6] = transportConnectedPair;
        pairs[7] = audioOnPair;
        pairs[8] = audioOffPair;
        pairs[9] = videoOnPair;
        pairs[10] = videoOffPair;
        pairs[11] = participantRolePair;
        pairs[12] = pingStatPair;
        pairs[13] = disconnectPair;
        pairs[14] = reconnectAttemptPair;
        pairs[15] = screenshareStartRequestedPair;
        pairs[16] = screenshareStartedPair;
        pairs[17] = screenshareStoppedPair;
        pairs[18] = tabChangePair;
        pairs[19] = browserBackgroundedPair;
        pairs[20] = browserForegroundedPair;
        pairs[21] = dominantSpeakerPair;
        pairs[22] = audioDevicesUpdatesPair;
        pairs[23] = videoDevicesUpdatesPair;
        pairs[24] = speakerDevicesUpdatesPair;
        pairs[25] = selectedMicrophoneUpdatePair;
        pairs[26] = selectedCameraUpdatePair;
        pairs[27] = selectedSpeakerUpdatePair;
        pairs[28] = mediaPermissionPair;
        pairs[29] = legacySwitchPair;
        pairs[30] = audioPlayFailedPair;
        pairs[31] = videoPlayFailedPair;
        pairs[32] = audioTrackMutedPair;
        pairs[33] = videoTrackMutedPair;

        // mapOf keeps the array order for iteration, and if a key appeared twice only its last
        // severity would remain.
        Object eventMappings2 = kotlin.collections.MapsKt.mapOf(pairs);

        // Assigned exactly once, inside the static initializer, so the map is ready before any
        // code reads it through this class.
        eventMappings = eventMappings2;
    }
}
