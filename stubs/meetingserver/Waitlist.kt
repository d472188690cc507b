// A stand-in for the meeting server: its waiting room. A peer of the preset "waiting" that asks to
// join is held (state slot "waitlist") until a host accepts or rejects it by user id; the peer is
// then told WAITING_ROOM_REQUEST_ACCEPTED / _REJECTED and the hosts get the new list as
// GET_WAITING_ROOM_REQUESTS.
package meetingserver

import app.room.AcceptWaitingRoomRequests
import app.room.DenyWaitingRoomRequests
import app.room.GetWaitingRoomRequests
import app.room.RoomPeersInfoResponse
import app.room.WaitingRoomRequest
import okio.ByteString
import socket.SocketEvent

/** WAITING, ACCEPTED, REJECTED or NONE (never held); read and written under the state's lock. */
var PeerState.waitlist: String
    get() = state["waitlist"] as String? ?: "NONE"
    set(value) { state["waitlist"] = value }

/** Adds the waiting room's events to the hub's table. */
fun SocketHub.registerWaitlist() {
    handlers[SocketEvent.GET_WAITING_ROOM_REQUESTS.id] = { hub.server.state.locked { waiting(meeting) } }
    handlers[SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id] = {
        decide(AcceptWaitingRoomRequests.ADAPTER.decode(payload)!!.userIds, "ACCEPTED"); ByteArray(0)
    }
    handlers[SocketEvent.WAITING_ROOM_REQUEST_REJECTED.id] = {
        decide(DenyWaitingRoomRequests.ADAPTER.decode(payload).userIds, "REJECTED"); ByteArray(0)
    }
}

/**
 * The join of a peer of the preset "waiting" that no host has accepted: the peer is held, the hosts
 * get the new list and the reply lists the peer alone, waitlisted; a rejected peer is refused. Null
 * for a peer that joins the room.
 */
suspend fun SocketCall.holdOnJoin(): ByteArray? {
    val (hosts, list) = hub.server.state.locked {
        check(peer.waitlist != "REJECTED") { "rejected from the waiting room" }
        if (peer.presetName != "waiting" || peer.waitlist == "ACCEPTED") return@locked null
        peer.waitlist = "WAITING"
        meeting.connectedPeers().filter { it.presetName == "host" } to waiting(meeting)
    } ?: return null
    hosts.forEach { hub.send(it, SocketEvent.GET_WAITING_ROOM_REQUESTS.id, "", list) }
    return RoomPeersInfoResponse.ADAPTER.encode(RoomPeersInfoResponse(arrayListOf(hub.peerMessage(peer, waitlisted = true)), ByteString.EMPTY))
}

private fun waiting(meeting: Meeting): ByteArray {
    val requests = meeting.peers.values.filter { it.waitlist == "WAITING" }
        .map { WaitingRoomRequest(it.id, it.userId, it.name, null, null, it.presetName, ByteString.EMPTY) }
    return GetWaitingRoomRequests.ADAPTER.encode(GetWaitingRoomRequests(requests, ByteString.EMPTY))
}

/** A host moves the waiting peers with these user ids to [status]; others are refused. */
private suspend fun SocketCall.decide(userIds: List<String>, status: String) {
    check(peer.presetName == "host") { "not allowed to manage the waiting room" }
    val (moved, hosts, list) = hub.server.state.locked {
        val moved = meeting.peers.values.filter { it.userId in userIds && it.waitlist == "WAITING" }.onEach { it.waitlist = status }
        Triple(moved, meeting.connectedPeers().filter { it.presetName == "host" }, waiting(meeting))
    }
    moved.forEach { hub.send(it, event, "", ByteArray(0)) }
    if (moved.isNotEmpty()) hosts.forEach { hub.send(it, SocketEvent.GET_WAITING_ROOM_REQUESTS.id, "", list) }
}
