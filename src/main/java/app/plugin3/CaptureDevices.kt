package app.plugin3

import app.call2.videoTrackContinuation
import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.PeerConnectionFactory
import java.util.UUID

private val factory by lazy { PeerConnectionFactory() }

/** The factory of local sources and tracks getUserMedia creates its tracks with. */
fun peerConnectionFactory(): PeerConnectionFactory = factory

/**
 * The local capture devices: getUserMedia gives a new stream with a microphone track when the
 * request asks for audio (first) and a camera track when it asks for video (second).
 */
object CaptureDevices {
    suspend fun getUserMedia(request: (ConstraintsState) -> Any?): MediaStream {
        val asked = ConstraintsState().also { request(it) }.state
        require(asked.first != null || asked.second != null) { "getUserMedia: neither audio nor video requested" }
        val stream = MediaStream(UUID.randomUUID().toString())
        if (asked.first != null) {
            val source = peerConnectionFactory().createAudioSource(MediaConstraints())
            stream.tracks += MediaTrack(peerConnectionFactory().createAudioTrack(UUID.randomUUID().toString(), source))
        }
        asked.second?.let { video ->
            val track = checkNotNull(videoTrackContinuation().track)
            try {
                track.source.start(CaptureConstraints(video.facing.constraintValue(), video.width.constraintValue(),
                    video.height.constraintValue(), video.frameRate.constraintValue()))
            } catch (e: Exception) {
                stream.tracks.forEach { it.dispose() }
                track.dispose()
                throw e
            }
            stream.tracks += track
        }
        return stream
    }
}

/** The capture devices getUserMedia is asked of. */
val captureDevices = CaptureDevices

/** The plugin's services; [service] answers camera requests. */
object PluginRegistry {
    val service = VideoCaptureService

    /** Camera requests: the request's overrides are the video constraints; the answer is the stream. */
    object VideoCaptureService {
        suspend fun getUserMedia(configure: (CaptureConfigHolder) -> Any?): Any {
            val holder = CaptureConfigHolder().also { configure(it) }
            val video = holder.config.overrides ?: CaptureConstraints(null, null, null, null)
            return captureDevices.getUserMedia { it.state = ConstraintPair(null, video) }
        }
    }
}
