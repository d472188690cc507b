/*
 * Hooks the waiting-room listener up to the room's socket and then starts an action through the
 * runner with the same listener.
 */
package app.waitingroom

import app.dispatch.SwitchedAction
import app.room.RoomSession
import app.room.WaitingRoomListener
import app.runner.ActionRunner
import socket.MediaEvent
import socket.MediaEventCodes
import socket.SocketEvent
import v8.A_2

class WaitlistSubscriber(private val roomSession: RoomSession) {
    suspend fun subscribe(appScope: A_2) {
        // One listener instance is shared by both event codes below and by the action, so all
        // three feed the same object.
        val listener = WaitingRoomListener(roomSession, appScope, 1)
        roomSession.socket.addListener(SocketEvent.GET_WAITING_ROOM_REQUESTS.code, listener)
        roomSession.socket.addListener(MediaEventCodes.toCode(MediaEvent.PEER_JOINED_BROADCAST), listener)
        ActionRunner.run(appScope, SwitchedAction(14, roomSession, listener))
    }
}
