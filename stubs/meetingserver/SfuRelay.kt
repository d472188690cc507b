// A stand-in for the meeting server: the SFU's forwarding of video. A producer's offer names the
// SSRC its sender sends on; each consumer of a video producer gets that sender's frames on the
// remote track its offer names (the consumer id), through the WebRTC stand-in's relay.
package meetingserver

import app.media.proto.ConsumePeerResponse
import app.media.proto.ProducerCreateRequest
import app.media.proto.ProducerCreateResponse
import dorrador.org.webrtc.PeerConnection
import socket.MediaEventCodes
import socket.MediaSocketEvent

/** The SSRC each producer's sender announced, by producer id. */
@Suppress("UNCHECKED_CAST")
val Meeting.producerSsrcs: HashMap<String, Long>
    get() = state.getOrPut("sfu.producerSsrcs") { HashMap<String, Long>() } as HashMap<String, Long>

/** The first SSRC of the m= section of [sdp] whose mid is [mid], else of the last sending section of [kind]. */
fun sfuSenderSsrc(sdp: String, mid: String, kind: String): Long? {
    val sections = sdp.split("\r\nm=", "\nm=").drop(1)
    val lines = sections.firstOrNull { s -> s.lines().any { it.trim() == "a=mid:$mid" } }
        ?: sections.lastOrNull { it.startsWith(kind) && it.contains("a=ssrc:") }
        ?: return null
    return Regex("a=ssrc:(\\d+) ").find(lines)?.groupValues?.get(1)?.toLong()
}

fun SocketHub.installSfuRelayHandlers() {
    val produce = handlers[MediaEventCodes.toCode(MediaSocketEvent.PRODUCE)]!!
    handlers[MediaEventCodes.toCode(MediaSocketEvent.PRODUCE)] = {
        val reply = produce()!!
        val request = ProducerCreateRequest.ADAPTER.decode(payload)
        val ssrc = request.description?.let { sfuSenderSsrc(it.sdp, request.msid, request.kind) }
        if (ssrc != null) {
            val id = ProducerCreateResponse.ADAPTER.decode(reply).producer_id
            hub.server.state.locked { meeting.producerSsrcs[id] = ssrc }
        }
        reply
    }
    val consume = handlers[MediaEventCodes.toCode(MediaSocketEvent.CONSUME)]!!
    handlers[MediaEventCodes.toCode(MediaSocketEvent.CONSUME)] = {
        val reply = consume()!!
        val map = ConsumePeerResponse.ADAPTER.decode(reply).consumerIdsMap?.map.orEmpty()
        for ((producerId, consumerId) in map) {
            val ssrc = hub.server.state.locked { meeting.producerSsrcs[producerId] } ?: continue
            PeerConnection.relay(ssrc, consumerId)
        }
        reply
    }
}
