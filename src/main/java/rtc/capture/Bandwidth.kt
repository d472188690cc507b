/*
 * Turns each camera device event into a status string on the listener of the capturer it was built
 * with: opening, firstFrame, disconnected, closed or error.
 */
package rtc.capture

import app.log.BatchLogger
import dorrador.org.webrtc.CameraVideoCapturer

/** Reports a camera capturer's device events to its capturer's status listener and the log. */
class Bandwidth(val capturer: BaseVideoCapturer) : CameraVideoCapturer.CameraEventsHandler {
    override fun onCameraError(errorDescription: String?) {
        // Only errors are logged. A null description shows as "null" in the text.
        BatchLogger.error("CameraCapturer::onCameraError::$errorDescription", null)
        capturer.listener.onStatus("error")
    }

    override fun onCameraDisconnected() = capturer.listener.onStatus("disconnected")

    override fun onCameraOpening(cameraName: String?) = capturer.listener.onStatus("opening")

    override fun onFirstFrameAvailable() = capturer.listener.onStatus("firstFrame")

    override fun onCameraClosed() = capturer.listener.onStatus("closed")
}
