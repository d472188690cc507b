package dorrador.org.webrtc

/**
 * Stand-in for WebRTC's factory of local sources and tracks: a video track created over a source
 * receives the frames the source's capturer delivers (no native engine runs).
 */
class PeerConnectionFactory {
    fun createVideoSource(isScreencast: Boolean): VideoSource = VideoSource(isScreencast)

    fun createVideoTrack(id: String, source: VideoSource): VideoTrack = VideoTrack(id).also { track ->
        source.addSink { frame -> track.sinks().forEach { it.onFrame(frame) } }
    }

    fun createAudioSource(constraints: MediaConstraints): AudioSource = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource): AudioTrack = AudioTrack(id)
}
