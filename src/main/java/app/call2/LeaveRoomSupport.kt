package app.call2

import app.dispatch.ConsumerDispatcher
import app.participant.VideoViewRegistry
import meeting.events.MeetingEventListener

/**
 * Runs [event] on each listener that follows the meeting's events (a MeetingEventListener); the
 * meeting's other listeners are skipped, since the event casts its argument to that type.
 */
fun ConsumerDispatcher.update(event: (Any?) -> Any?) = dispatchAction { if (it is MeetingEventListener) event(it) else Unit }

/** Disposes every video view of the platform; nothing when it has none. */
fun VideoViewRegistry?.destroyAllVideoViews() {
    this?.destroyAllVideoViews()
}
