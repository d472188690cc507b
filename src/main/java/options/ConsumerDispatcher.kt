package options

import app.plugin3.IceServer
import com.shepeliev.webrtckmp.RtpTransceiverDirection

/**
 * What a media transport is built from: the server's transport id, its direction (SendOnly for
 * the producing transport, RecvOnly for the consuming one) and the ICE servers of its connection.
 */
class ConsumerDispatcher(
    val id: String,
    val direction: RtpTransceiverDirection,
    val iceServers: List<IceServer>
)
