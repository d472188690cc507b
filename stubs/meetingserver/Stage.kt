// A stand-in for the meeting server: its stage. Each peer's place on the stage is kept in its
// state slot "stage" (a StageType); every change is pushed to the room as PEER_STAGE_STATUS_UPDATE
// and the pending requests as GET_STAGE_REQUESTS. A livestream's peer leaving the stage has its
// producers closed.
package meetingserver

import app.livestream.proto.DenyStageRequest
import app.livestream.proto.GetStageRequestsResponse
import app.livestream.proto.GrantStageRequest
import app.livestream.proto.LeaveStageRequest
import app.livestream.proto.StageRequest
import app.room.PeerStatusUpdate
import app.room.StageType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okio.ByteString
import socket.SocketEvent

/** The peer's place on the stage; read and written under the state's lock. */
var PeerState.stage: StageType
    get() = state["stage"] as StageType? ?: StageType.STAGE_TYPE_OFF_STAGE
    set(value) { state["stage"] = value }

/** Adds the stage's events to the hub's table. */
fun SocketHub.registerStage() {
    handlers[SocketEvent.REQUEST_STAGE_ACCESS.id] = { move(listOf(peer.id), StageType.STAGE_TYPE_REQUESTED_STAGE); null }
    handlers[SocketEvent.CANCEL_STAGE_REQUEST.id] = { move(listOf(peer.id), StageType.STAGE_TYPE_OFF_STAGE); null }
    handlers[SocketEvent.JOIN_STAGE.id] = { move(listOf(peer.id), StageType.STAGE_TYPE_ON_STAGE); null }
    // Leaving names the peers: self (by its user id, as a peer's own leave sends it), or those a
    // host removes from the stage.
    handlers[SocketEvent.LEAVE_STAGE.id] = {
        val ids = LeaveStageRequest.ADAPTER.decode(payload).ids
        val self = peer.id in ids || peer.userId in ids
        move(if (self) listOf(peer.id) else hostOnly { ids }, StageType.STAGE_TYPE_OFF_STAGE); null
    }
    handlers[SocketEvent.GRANT_STAGE_REQUEST.id] = {
        val ids = hostOnly { GrantStageRequest.ADAPTER.decode(payload).peers.map { it.peerId } }
        relayToPeers(ids); move(ids, StageType.STAGE_TYPE_APPROVED_STAGE); null
    }
    handlers[SocketEvent.DENY_STAGE_REQUEST.id] = {
        val ids = hostOnly { DenyStageRequest.ADAPTER.decode(payload).peers.map { it.peerId } }
        relayToPeers(ids); move(ids, StageType.STAGE_TYPE_OFF_STAGE); null
    }
    handlers[SocketEvent.GET_STAGE_REQUESTS.id] = { requests(meeting) }
}

/** Stage rights are a host's: a preset named "host" here. */
private fun <T> SocketCall.hostOnly(block: () -> T): T {
    check(peer.presetName == "host") { "not allowed to manage the stage" }
    return block()
}

private fun requests(meeting: Meeting): ByteArray {
    val waiting = meeting.peers.values.filter { it.stage == StageType.STAGE_TYPE_REQUESTED_STAGE }
        .map { StageRequest(it.name, it.userId, it.id, ByteString.EMPTY) }
    return GetStageRequestsResponse.ADAPTER.encode(GetStageRequestsResponse(waiting, ByteString.EMPTY))
}

/**
 * One move at a time, its pushes with it: peers' sockets are served at once, and a host's kick right
 * after a peer's own join must not reach the room before that join does.
 */
private val moves = Mutex()

/** Moves the peers to [type], telling the room each change and then the pending requests. */
private suspend fun SocketCall.move(ids: List<String>, type: StageType) = moves.withLock {
    val changed = hub.server.state.locked {
        ids.mapNotNull { meeting.peers[it] }.filter { it.stage != type }.onEach { it.stage = type }
    }
    for (moved in changed) {
        hub.pushToMeeting(meeting, SocketEvent.PEER_STAGE_STATUS_UPDATE.id,
            PeerStatusUpdate.ADAPTER.encode(PeerStatusUpdate(type, moved.id, ByteString.EMPTY)))
    }
    // A livestream's peer off the stage watches the stream: the SFU closes its producers.
    if (type == StageType.STAGE_TYPE_OFF_STAGE && hub.server.state.locked { meeting.viewType } == "LIVESTREAM") {
        changed.forEach { hub.closeProducersOf(meeting, it) }
    }
    if (changed.isNotEmpty()) {
        hub.pushToMeeting(meeting, SocketEvent.GET_STAGE_REQUESTS.id, hub.server.state.locked { requests(meeting) })
    }
}
