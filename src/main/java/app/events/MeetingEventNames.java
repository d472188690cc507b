/*
 * Builds, once at class load, a static set of five meeting-end event names.
 */
package app.events;

import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import java.util.HashSet;

public abstract class MeetingEventNames {

    // Event names after which the meeting is no longer active.
    public static final HashSet endEventNames;

    static {
        String[] names = {"onMeetingEnded", "onRemovedFromMeeting", "onMeetingRoomLeaveCompleted",
                "onMeetingRoomJoinFailed", "onMeetingInitFailed"};
        // mapCapacity(5) sizes the set so the five names fit without a resize.
        HashSet set = new HashSet<>(MapsKt.mapCapacity(5));
        ArraysKt.toCollection(names, set);
        endEventNames = set;
    }
}
