// A stand-in for the meeting server: the SFU takes a peer's answer to its offer on one of the
// peer's transports and keeps it as that transport's last answer (not waited for).
package meetingserver

import socket.MediaEventCodes
import socket.MediaSocketEvent
import sfuproto.RenegotiateRequest

/** The last answer each of the peer's transports sent, by transport id. */
@Suppress("UNCHECKED_CAST")
val PeerState.transportAnswers: LinkedHashMap<String, String>
    get() = state.getOrPut("sfu.answers") { LinkedHashMap<String, String>() } as LinkedHashMap<String, String>

fun SocketHub.installRenegotiateHandlers() {
    handlers[MediaEventCodes.toCode(MediaSocketEvent.RENEGOTIATE_SESSION_DESCRIPTION)] = {
        val request = RenegotiateRequest.ADAPTER.decode(payload)
        hub.server.state.locked {
            if (peer.transports.containsKey(request.transportId)) peer.transportAnswers[request.transportId] = request.description?.sdp ?: ""
        }
        null
    }
}
