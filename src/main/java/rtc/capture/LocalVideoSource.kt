package rtc.capture

import app.plugin3.CaptureConstraints
import dorrador.org.webrtc.VideoCapturer
import dorrador.org.webrtc.VideoSource

/** A local video source and the camera capturer feeding it, once [start] has opened one. */
class LocalVideoSource(val videoSource: VideoSource) {
    var capturer: CameraCapturer? = null
        private set

    /** Opens the camera [constraints] select (plain values) and starts capturing into the source. */
    fun start(constraints: CaptureConstraints) {
        check(capturer == null) { "LocalVideoSource already started" }
        capturer = CameraCapturer(constraints, videoSource).also { it.start() }
    }

    suspend fun switchCamera(cameraId: String) {
        checkNotNull(capturer) { "LocalVideoSource not started" }.switchCamera(cameraId)
    }

    fun dispose() {
        val running = capturer ?: return
        capturer = null
        (running.capturer.value as VideoCapturer).dispose()
        videoSource.dispose()
    }
}
