// Stand-in for the runnable that delivers an event to a StateListener (library internal).
package app.dispatch2

import events.ListenerEvent
import listeners.StateListener

class ListenerEventTask(val listener: StateListener, val event: ListenerEvent, val kind: Int) : Runnable {
    override fun run() = listener.onEvent(event)
}
