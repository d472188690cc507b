package app.room

import app.api.WaitlistApi
import app.log.BatchLogger
import app.waitingroom.PeerJoinedMeeting
import app.waitingroom.WaitingRoomSnapshot
import socket.MediaEvent
import socket.MediaEventCodes
import socket.SocketEvent
import socket.SocketListener
import v8.A_2

/**
 * Kind 1: the waiting room's socket listener. It turns a GET_WAITING_ROOM_REQUESTS frame into a
 * WaitingRoomSnapshot and a PEER_JOINED_BROADCAST (a Peer) into a PeerJoinedMeeting, and sends
 * them into [scope]. A frame that fails to decode is logged and dropped.
 */
class WaitingRoomListener(
    @JvmField val session: RoomSession,
    @JvmField val scope: A_2,
    @JvmField val kind: Int,
) : SocketListener {
    override fun onEvent(message: String, eventCode: Int, data: ByteArray?) {
        val event = try {
            when (eventCode) {
                SocketEvent.GET_WAITING_ROOM_REQUESTS.id ->
                    WaitingRoomSnapshot(WaitlistApi.toParticipants(GetWaitingRoomRequests.ADAPTER.decode(data ?: ByteArray(0))))
                MediaEventCodes.toCode(MediaEvent.PEER_JOINED_BROADCAST) ->
                    PeerJoinedMeeting(Peer.ADAPTER.decode(data ?: ByteArray(0))?.peerId ?: return)
                else -> return
            }
        } catch (e: Exception) {
            BatchLogger.errorWithException("WaitingRoomListener::onEvent $eventCode::decode failed", e)
            return
        }
        scope.trySend(event)
    }
}
