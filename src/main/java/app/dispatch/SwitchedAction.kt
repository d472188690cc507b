package app.dispatch

import app.room.RoomSession
import socket.MediaEvent
import socket.MediaEventCodes
import socket.SocketEvent
import socket.SocketListener

/**
 * A no-argument action picked by [kind]. Kind 14 takes the waiting room's listener ([arg]) off the
 * events WaitlistSubscriber put it on, on the session's ([target]) socket.
 */
class SwitchedAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            14 -> {
                val socket = (target as RoomSession).socket
                val listener = arg as SocketListener
                socket.removeListener(SocketEvent.GET_WAITING_ROOM_REQUESTS.id, listener)
                socket.removeListener(MediaEventCodes.toCode(MediaEvent.PEER_JOINED_BROADCAST), listener)
            }
            else -> error("unknown action kind $kind")
        }
    }
}
