package app.events

import io.flutter.plugin.common.EventChannel

/**
 * Sends events to Dart on one event channel's sink. This is the single call every emitter uses:
 * onEvent(payload.argumentMap()).
 */
class EventSender(
    @JvmField val sink: EventChannel.EventSink,
    @JvmField val endListener: EndEventListener?,
) {
    /**
     * Every event must carry a String under "name", or the cast throws before anything is sent. An
     * event that ends the meeting reaches the end listener first; every event is sent exactly once.
     */
    fun onEvent(event: HashMap<*, *>) {
        val name = event["name"] as String
        if (MeetingEventNames.endEventNames.contains(name)) {
            endListener?.onEndEvent(name)
        }
        sink.success(event)
    }
}
