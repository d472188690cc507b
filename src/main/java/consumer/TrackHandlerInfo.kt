package consumer

import com.shepeliev.webrtckmp.MediaStreamTrack
import dorrador.org.webrtc.RtpReceiver
import dorrador.org.webrtc.RtpTransceiver

/** A remote track that arrived on a transport: its stream id, receiver, track and transceiver. */
class TrackHandlerInfo(
    val streamId: String?,
    val receiver: RtpReceiver,
    val track: MediaStreamTrack?,
    val transceiver: RtpTransceiver
)
