package app.plugin3

/**
 * A remote track arriving: its receiver, the streams it belongs to, the track and its transceiver.
 */
data class TrackEvent2(
    val receiver: RtpReceiver,
    val streams: List<MediaStream>,
    val track: MediaTrack?,
    val transceiver: dorrador.org.webrtc.RtpTransceiver?
)
