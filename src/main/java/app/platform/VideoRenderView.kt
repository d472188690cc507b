package app.platform

import android.content.Context
import android.widget.FrameLayout
import app.webrtc.VideoTrack
import dorrador.org.webrtc.SurfaceViewRenderer

/**
 * A participant's video view: the renderer inflated into it, whether the renderer is set up
 * ([isActive]), and the track it shows. Setting a track moves the renderer from the previous
 * track's sinks to the new one's.
 */
class VideoRenderView(context: Context) : FrameLayout(context) {
    var renderer: SurfaceViewRenderer? = null

    var isActive: Boolean = false

    var track: VideoTrack? = null
        private set

    fun setTrack(newTrack: VideoTrack?) {
        val sink = renderer
        if (sink != null) {
            (track?.nativeTrack as? dorrador.org.webrtc.VideoTrack)?.removeSink(sink)
            (newTrack?.nativeTrack as? dorrador.org.webrtc.VideoTrack)?.addSink(sink)
        }
        track = newTrack
    }
}
