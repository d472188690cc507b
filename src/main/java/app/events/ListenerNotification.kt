package app.events

import app.events2.MediaStateEvents
import app.self.SelfController
import app.waitlist.WaitListStatus

/**
 * A waiting-room notification for one listener of the internal events emitter, by [code]: 9
 * (accepted) and 11 (rejected) send the self participant's new waitlist status to a
 * MediaStateEvents listener; a listener that is a function of the code is handed every code
 * (10: the accepted peer may now join); the self controller hands it on to its own listeners.
 */
class ListenerNotification(val code: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(listener: Any?) {
        when (listener) {
            is MediaStateEvents -> when (code) {
                9 -> listener.sendWaitListStatusUpdate(WaitListStatus.ACCEPTED)
                11 -> listener.sendWaitListStatusUpdate(WaitListStatus.REJECTED)
            }
            is Function1<*, *> -> (listener as (Int) -> Any?).invoke(code)
            is SelfController -> listener.dispatchAction(this)
        }
    }
}
