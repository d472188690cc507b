package app.api

import app.result.Failure
import app.result.Outcome
import app.result.Success
import app.room.AcceptWaitingRoomRequests
import app.room.DenyWaitingRoomRequests
import app.room.GetWaitingRoomRequests
import app.room.RoomSession
import app.waitingroom.WaitlistedParticipant
import okio.ByteString
import socket.SocketEvent
import socket.SocketService

/**
 * The waiting room's requests over the room socket: the list (GET_WAITING_ROOM_REQUESTS), and a
 * host's accept (WAITING_ROOM_REQUEST_ACCEPTED with AcceptWaitingRoomRequests) or reject
 * (WAITING_ROOM_REQUEST_REJECTED with DenyWaitingRoomRequests) of peers by user id.
 */
open class WaitlistApi(socket: SocketService) : RoomSession(socket) {

    /** Throws what the request throws (timeout, the server's error reply). */
    open suspend fun fetchWaitlistedParticipants(): List<WaitlistedParticipant> {
        val reply = socket.request(SocketEvent.GET_WAITING_ROOM_REQUESTS.id, ByteArray(0)) as ByteArray?
        return toParticipants(GetWaitingRoomRequests.ADAPTER.decode(reply ?: ByteArray(0)))
    }

    open suspend fun acceptRequests(userIds: List<String>): Outcome<Unit> = send(
        SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id,
        AcceptWaitingRoomRequests.ADAPTER.encode(AcceptWaitingRoomRequests(userIds, ByteString.EMPTY)),
    )

    open suspend fun rejectRequests(userIds: List<String>): Outcome<Unit> = send(
        SocketEvent.WAITING_ROOM_REQUEST_REJECTED.id,
        DenyWaitingRoomRequests.ADAPTER.encode(DenyWaitingRoomRequests(userIds, ByteString.EMPTY)),
    )

    /** A failed request is returned as a Failure carrying its exception, never thrown. */
    private suspend fun send(event: Int, payload: ByteArray): Outcome<Unit> = try {
        socket.request(event, payload)
        Success(Unit)
    } catch (e: Exception) {
        Failure(e)
    }

    companion object {
        @JvmStatic
        fun toParticipants(requests: GetWaitingRoomRequests): List<WaitlistedParticipant> = requests.requests.map {
            WaitlistedParticipant(it.peerId, it.userId, it.displayName, it.picture, it.customParticipantId, it.presetName)
        }
    }
}
