// Stand-in for the WebRTC SDK's SurfaceView renderer: it keeps its setup, counts the frames it is
// given and keeps the last one's size; nothing is drawn.
package dorrador.org.webrtc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

open class SurfaceViewRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoSink {
    var scalingType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
        private set
    var initialized = false
        private set
    var framesReceived = 0
        private set
    @Volatile var frameSize: Size? = null
        private set

    fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        check(!initialized) { "Already initialized" }
        initialized = true
    }

    fun setScalingType(type: RendererCommon.ScalingType) {
        scalingType = type
    }

    fun release() {
        initialized = false
    }

    override fun onFrame(frame: VideoFrame) {
        if (!initialized) return
        framesReceived++
        frameSize = Size(frame.getRotatedWidth(), frame.getRotatedHeight())
    }
}
