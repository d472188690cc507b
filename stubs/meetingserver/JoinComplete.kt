// A stand-in for the meeting server: the media join's second step. SELF_JOIN_COMPLETE is answered
// with the other joined peers of the room and the producers each holds, so a late joiner can
// consume what already exists; the room's joined peers, the joiner with them, get its selected peers.
package meetingserver

import app.media.proto.PeerJoinCompleteResponse
import app.media.proto.RoomParticipants
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent

fun SocketHub.installJoinCompleteHandlers() {
    handlers[MediaEventCodes.toCode(MediaSocketEvent.SELF_JOIN_COMPLETE)] = {
        val participants = hub.server.state.locked {
            require(peer.joined) { "peer has not joined the room" }
            meeting.connectedPeers().filter { it.joined && it !== peer }.map { other ->
                val producers = meeting.producers.values.filter { it.peerId == other.id }.map { it.state() }
                RoomParticipants(other.id, ArrayList(producers), other.name, other.userId, null, ByteString.EMPTY)
            }
        }
        hub.pushSelectedPeers(meeting)
        PeerJoinCompleteResponse.ADAPTER.encode(PeerJoinCompleteResponse(null, participants, null, 0))
    }
}
