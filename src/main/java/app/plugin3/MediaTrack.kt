package app.plugin3

import dorrador.org.webrtc.MediaStreamTrack

/**
 * A track over a native one: id, kind, enabled flag and its live/ended state.
 */
open class MediaTrack(val nativeTrack: MediaStreamTrack) : RtcEntity {
    val kind: MediaKind
        get() = if (nativeTrack.kind() == MediaStreamTrack.AUDIO_TRACK_KIND) MediaKind.Audio else MediaKind.Video

    fun kind(): MediaKind = kind

    fun id(): String = nativeTrack.id()

    fun setEnabled(enabled: Boolean) {
        nativeTrack.setEnabled(enabled)
    }

    /** Short name of [setEnabled]. */
    fun f(enabled: Boolean) = setEnabled(enabled)

    /** The track's state: [EndedTrackState] once stopped or ended, else [LiveTrackState]. */
    fun state(): TrackState = if (nativeTrack.state() == MediaStreamTrack.State.ENDED) EndedTrackState else LiveTrackState

    fun stop() {
        nativeTrack.end()
    }

    override fun dispose() {
        nativeTrack.dispose()
    }
}
