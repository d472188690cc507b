package b3

import app.bridge.MeetingEvent
import app.media.MediaHub
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import meeting.events.MeetingEventLauncher

/**
 * The block the event hub (kind 20) launches for one meeting event: its body is
 * meeting.events.MeetingEventLauncher(hub, event), run in the launched coroutine. The event is
 * also kept as the hub's last one.
 */
class b_2(private val hub: MediaHub, private val event: MeetingEvent, continuation: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        lastEvent = event
        val launch: suspend CoroutineScope.() -> Any? = { with(MeetingEventLauncher(hub, event)) { invoke() } }
        return launch.startCoroutineUninterceptedOrReturn(scope, continuation)
    }

    companion object {
        @JvmStatic
        @Volatile
        var lastEvent: MeetingEvent? = null
    }
}
