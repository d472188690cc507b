package b3

import app.bridge.MeetingEvent
import app.media.MediaHub
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block the event hub (kind 20) launches for one meeting event. Its body is
 * meeting.events.MeetingEventLauncher(hub, event), which does not compile yet; until it does,
 * the event is only recorded as the hub's last one.
 */
class b_2(private val hub: MediaHub, private val event: MeetingEvent, continuation: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        lastEvent = event
        return Unit
    }

    companion object {
        @JvmStatic
        @Volatile
        var lastEvent: MeetingEvent? = null
    }
}
