// Stand-in for the state-observer interface whose callbacks DispatchTask posts to an executor
// (library internal): a new value, a new room state, or an event.
package listeners

import events.ListenerEvent

interface StateListener {
    fun onValue(value: Any?)
    fun onState(state: RoomState)
    fun onEvent(event: ListenerEvent)
}

data class RoomState(val name: String)
