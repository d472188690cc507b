// Stand-in for the renamed WebRTC Android SDK (org.webrtc as dorrador.org.webrtc): the native
// engine cannot run here, so tracks carry no media; only the members the project calls exist.
package dorrador.org.webrtc

import java.util.UUID

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)
    @JvmField val mandatory: MutableList<KeyValuePair> = ArrayList()
    @JvmField val optional: MutableList<KeyValuePair> = ArrayList()
}

/** A track with no media behind it: id, kind, enabled flag and live/ended state. */
abstract class MediaStreamTrack(private val trackId: String, private val trackKind: String) {
    enum class State { LIVE, ENDED }
    enum class MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    private var enabledFlag = true
    private var trackState = State.LIVE

    fun id(): String = trackId
    fun kind(): String = trackKind
    fun enabled(): Boolean = enabledFlag
    fun setEnabled(enable: Boolean): Boolean { enabledFlag = enable; return true }
    fun state(): State = trackState
    /** Ends the track (the native engine ends a track when its source or receiver goes away). */
    fun end() { trackState = State.ENDED }
    open fun dispose() { trackState = State.ENDED }

    companion object {
        const val AUDIO_TRACK_KIND = "audio"
        const val VIDEO_TRACK_KIND = "video"
    }
}

class AudioTrack(id: String) : MediaStreamTrack(id, AUDIO_TRACK_KIND) {
    fun setVolume(volume: Double) {}
}

class VideoTrack(id: String) : MediaStreamTrack(id, VIDEO_TRACK_KIND) {
    private val sinks = java.util.concurrent.CopyOnWriteArrayList<VideoSink>()
    fun addSink(sink: VideoSink) { sinks.addIfAbsent(sink) }
    fun removeSink(sink: VideoSink) { sinks.remove(sink) }
    /** The sinks frames would go to; no frames are produced. */
    fun sinks(): List<VideoSink> = sinks.toList()
}

open class MediaSource {
    enum class State { INITIALIZING, LIVE, ENDED, MUTED }
    open fun state(): State = State.LIVE
    open fun dispose() {}
}

class AudioSource : MediaSource()

class MediaStream(private val streamId: String) {
    @JvmField val audioTracks: MutableList<AudioTrack> = ArrayList()
    @JvmField val videoTracks: MutableList<VideoTrack> = ArrayList()
    fun getId(): String = streamId
    fun addTrack(track: AudioTrack): Boolean = audioTracks.add(track)
    fun addTrack(track: VideoTrack): Boolean = videoTracks.add(track)
    fun dispose() {}
}

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type {
        OFFER, PRANSWER, ANSWER, ROLLBACK;
        fun canonicalForm(): String = name.lowercase()
        companion object {
            @JvmStatic fun fromCanonicalForm(canonical: String): Type = valueOf(canonical.uppercase())
        }
    }
}

interface SdpObserver {
    fun onCreateSuccess(sdp: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String)
    fun onSetFailure(error: String)
}

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String) {
    override fun toString(): String = "$sdpMid:$sdpMLineIndex:$sdp"
}

class RtpSender internal constructor(private var senderTrack: MediaStreamTrack?) {
    private val senderId = UUID.randomUUID().toString()
    @JvmField val ssrc: Long = (Math.random() * 0xFFFFFFF).toLong() + 1
    fun id(): String = senderId
    fun track(): MediaStreamTrack? = senderTrack
    fun setTrack(track: MediaStreamTrack?, takeOwnership: Boolean): Boolean { senderTrack = track; return true }
    fun dispose() {}
}

class RtpReceiver internal constructor(internal var receiverTrack: MediaStreamTrack?) {
    private val receiverId = UUID.randomUUID().toString()
    fun id(): String = receiverId
    fun track(): MediaStreamTrack? = receiverTrack
    fun dispose() {}
}

class RtpTransceiver internal constructor(
    private val mediaType: MediaStreamTrack.MediaType,
    private var transceiverDirection: RtpTransceiverDirection,
    private val sender: RtpSender,
    private val receiver: RtpReceiver,
    internal var streamIds: List<String>
) {
    enum class RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

    class RtpTransceiverInit @JvmOverloads constructor(
        @JvmField val direction: RtpTransceiverDirection = RtpTransceiverDirection.SEND_RECV,
        @JvmField val streamIds: List<String> = emptyList()
    )

    internal var mid: String? = null
    /** Stream ids the remote side announced for the track it sends here. */
    internal var streamIdsRemote: List<String> = emptyList()
    /** The direction last agreed in an offer/answer exchange. */
    internal var currentDirection: RtpTransceiverDirection? = null
    private var stopped = false

    fun getMediaType(): MediaStreamTrack.MediaType = mediaType
    fun getMid(): String? = mid
    fun getSender(): RtpSender = sender
    fun getReceiver(): RtpReceiver = receiver
    fun getDirection(): RtpTransceiverDirection = transceiverDirection
    fun getCurrentDirection(): RtpTransceiverDirection? = currentDirection
    fun setDirection(direction: RtpTransceiverDirection): Boolean { transceiverDirection = direction; return true }
    fun isStopped(): Boolean = stopped
    fun stop() { stopped = true; transceiverDirection = RtpTransceiverDirection.STOPPED }
    fun dispose() {}
}

class RTCStats(
    private val timestampUs: Double,
    private val type: String,
    private val id: String,
    private val members: Map<String, Any>
) {
    fun getTimestampUs(): Double = timestampUs
    fun getType(): String = type
    fun getId(): String = id
    fun getMembers(): Map<String, Any> = members
}

class RTCStatsReport(private val timestampUs: Double, private val stats: Map<String, RTCStats>) {
    fun getTimestampUs(): Double = timestampUs
    fun getStatsMap(): Map<String, RTCStats> = stats
}

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}
