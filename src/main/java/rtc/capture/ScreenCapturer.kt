/*
 * Captures the device screen as a video source through a screen-projection capturer built from a
 * held intent, at a fixed 30 fps and at the display's full size.
 */
package rtc.capture

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.bridge.IntentHolder
import app.plugin3.AppContext
import dorrador.org.webrtc.ScreenCapturerAndroid
import dorrador.org.webrtc.Size
import dorrador.org.webrtc.VideoCapturer
import dorrador.org.webrtc.VideoSource

/**
 * Capture content from device's screen.
 */
class ScreenCapturer(source: VideoSource) : BaseVideoCapturer(source) {
    override fun getCaptureFps(): Int {
            return 30
        }

    override fun getCaptureSize(): Size {
            val metrics = DisplayMetrics()
            val wm: WindowManager = AppContext.context().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.let {
                // getRealMetrics reports the whole display, system bars included, so the capture
                // covers every screen pixel and not just the app area.
                it.getRealMetrics(metrics)
            }
            return Size(metrics.widthPixels, metrics.heightPixels)
        }

    override fun createCapturer(): VideoCapturer =
        ScreenCapturerAndroid(
            IntentHolder.intent,
            ProjectionCallback()
        )
}
