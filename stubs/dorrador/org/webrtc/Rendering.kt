// Stand-ins for the renamed WebRTC Android SDK's rendering and context helpers: nothing is drawn.
package dorrador.org.webrtc

import android.content.Context

interface EglBase {
    interface Context
    val eglBaseContext: Context
}

class RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }
    interface RendererEvents {
        fun onFirstFrameRendered()
        fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int)
    }
}

object ApplicationContextProvider {
    private var context: Context? = null
    @JvmStatic fun initialize(applicationContext: Context) { context = applicationContext }
    @JvmStatic fun getApplicationContext(): Context? = context
}
