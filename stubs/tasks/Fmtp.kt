// Stand-in for the runnable that delivers one callback to a StateListener (library internal):
// kind 3 hands on a value, kind 4 a room state.
package tasks

import listeners.RoomState
import listeners.StateListener

class Fmtp(val kind: Int, val listener: StateListener, val value: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> listener.onState(value as RoomState)
            else -> listener.onValue(value)
        }
    }
}
