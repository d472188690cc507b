// A stand-in for the meeting server: the room node. A peer joins the room with a media JOIN_ROOM
// request (answered with the joined peers, unless the waiting room holds it), the other joined
// peers hear PEER_JOINED_BROADCAST, and PEER_LEAVE_BROADCAST when it leaves (socket closed, socket
// dropped and not back within SocketHub's grace, or kicked); a join also sends every peer the
// meeting's peer count, which a peer subscribes to during its initialize, perhaps after its socket
// opened. Pins, host mutes and kicks are relayed to the peers they concern; a host mute of all
// tells each other joined peer as a host mute of one, and a kick of all reaches every other joined
// peer, each leaving the room as a kicked peer does. A leave sends the joined peers the room's
// selected peers (AudioActivity.kt), as a join does once complete (JoinComplete.kt).
package meetingserver

import app.media.proto.GlobalPeerPinningBroadcastResponse
import app.media.proto.GlobalPeerPinningRequest
import app.media.proto.HostMediaControlForAllPeerRequest
import app.media.proto.HostMediaControlForAllPeerResponse
import app.media.proto.HostMediaControlForPeerRequest
import app.media.proto.KickPeerRequest
import app.media.proto.PeerJoinBroadcastResponse
import app.media.proto.RoomParticipants
import app.room.RoomPeersInfoResponse
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketEvent

private fun code(event: MediaSocketEvent) = MediaEventCodes.toCode(event)

val PeerState.joined: Boolean get() = state["joined"] == true

private fun participantOf(peer: PeerState) = RoomParticipants(peer.id, ArrayList(), peer.name, peer.userId, null, ByteString.EMPTY)

/** Sends [event] to the joined, connected peers of the meeting other than [except]. */
private suspend fun SocketHub.pushToJoined(meeting: Meeting, except: PeerState?, event: Int, payload: ByteArray) {
    server.state.locked { meeting.connectedPeers().filter { it.joined && it !== except } }.forEach { send(it, event, "", payload) }
}

/** Marks [peer] out of the room and tells the joined peers; nothing if it had not joined. */
suspend fun SocketHub.peerLeft(meeting: Meeting, peer: PeerState) {
    val wasJoined = server.state.locked { peer.joined.also { peer.state["joined"] = false } }
    if (wasJoined) {
        pushToJoined(meeting, peer, code(MediaSocketEvent.PEER_LEAVE_BROADCAST), PeerJoinBroadcastResponse(participantOf(peer)).encode())
        pushSelectedPeers(meeting)
    }
}

fun SocketHub.installRoomHandlers() {
    handlers[code(MediaSocketEvent.JOIN_ROOM)] = join@{
        holdOnJoin()?.let { return@join it }
        val request = Z8.N_2.q0.decode(payload)
        val peers = hub.server.state.locked {
            peer.state["joined"] = true
            if (request.displayName.isNotEmpty()) peer.name = request.displayName
            meeting.connectedPeers().filter { it.joined }.map { hub.peerMessage(it) }
        }
        hub.pushToJoined(meeting, peer, code(MediaSocketEvent.PEER_JOINED_BROADCAST), PeerJoinBroadcastResponse(participantOf(peer)).encode())
        hub.pushPeerCount(meeting)
        RoomPeersInfoResponse.ADAPTER.encode(RoomPeersInfoResponse(ArrayList(peers), ByteString.EMPTY))
    }
    handlers[code(MediaSocketEvent.GLOBAL_PIN_PEER)] = {
        val pinned = GlobalPeerPinningRequest.ADAPTER.decode(payload).participantId
        val broadcast = GlobalPeerPinningBroadcastResponse.ADAPTER.encode(GlobalPeerPinningBroadcastResponse(pinned, ByteString.EMPTY))
        hub.pushToJoined(meeting, null, code(MediaSocketEvent.GLOBAL_PEER_PIN_BROADCAST), broadcast)
        null
    }
    handlers[code(MediaSocketEvent.HOST_CONTROL_PEER)] = {
        relayToPeers(listOf(HostMediaControlForPeerRequest.ADAPTER.decode(payload).participantId))
        HostMediaControlForAllPeerResponse.ADAPTER.encode(HostMediaControlForAllPeerResponse("success", ByteString.EMPTY))
    }
    handlers[code(MediaSocketEvent.HOST_CONTROL_ALL_PEERS)] = {
        val request = HostMediaControlForAllPeerRequest.ADAPTER.decode(payload)
        hub.server.state.locked { meeting.connectedPeers().filter { it.joined && it !== peer } }.forEach {
            val one = HostMediaControlForPeerRequest(it.id, request.audio, request.video, request.screenShare, ByteString.EMPTY)
            hub.send(it, code(MediaSocketEvent.HOST_CONTROL_PEER), "", HostMediaControlForPeerRequest.ADAPTER.encode(one))
        }
        HostMediaControlForAllPeerResponse.ADAPTER.encode(HostMediaControlForAllPeerResponse("success", ByteString.EMPTY))
    }
    handlers[SocketEvent.KICK_ALL.id] = {
        hub.pushToJoined(meeting, peer, event, payload)
        hub.server.state.locked { meeting.connectedPeers().filter { it !== peer } }.forEach { hub.peerLeft(meeting, it) }
        null
    }
    handlers[SocketEvent.KICK.id] = {
        val kickedId = KickPeerRequest.ADAPTER.decode(payload).participantId
        relayToPeers(listOf(kickedId))
        hub.server.state.locked { meeting.peers[kickedId] }?.let { hub.peerLeft(meeting, it) }
        null
    }
}
