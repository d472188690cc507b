/*
 * Opens a device camera as a video source and picks the camera and its capture format from the
 * requested constraints. createCapturer chooses a device by facing and records it in format. The
 * size and frame-rate queries read that device through checkNotNull, so they need createCapturer
 * to have run first. Missing width, height, frame rate or facing fall back to 640x480, 30 fps and
 * the user-facing camera.
 */
package rtc.capture

import app.bridge.ThrowHelper
import app.bridge.unwrap
import app.plugin3.AppContext
import app.plugin3.CameraFacing
import app.plugin3.CaptureConstraints
import app.util.FrameRateUtils
import kotlin.coroutines.suspendCoroutine
import dorrador.org.webrtc.CameraEnumerationAndroid
import dorrador.org.webrtc.CameraEnumerator
import dorrador.org.webrtc.CameraVideoCapturer
import dorrador.org.webrtc.Size
import dorrador.org.webrtc.VideoCapturer
import dorrador.org.webrtc.VideoSource

/**
 * Capture data from device camera.
 */
class CameraCapturer(
    val constraints: CaptureConstraints,
    source: VideoSource
) : BaseVideoCapturer(source) {
    val enumerator: CameraEnumerator = AppContext.cameraEnumerator
    var deviceName: String? = null;

    override fun getCaptureFps(): Int {
            val fps = constraints.frameRate?.unwrap() ?: 30.0
            val formats = enumerator.getSupportedFormats(checkNotNull(format.deviceName))?.map { it.framerate } ?: emptyList()
            if (formats.isEmpty()) throw ThrowHelper.buildError(constraints);
            val desired = fps.toInt()
            // WebRTC keeps the closest supported range scaled by 1000, so its bounds are divided
            // back to whole frames per second before they are combined with the desired rate.
            return CameraEnumerationAndroid.getClosestSupportedFramerateRange(formats, desired).let {
                FrameRateUtils.fromRange(desired, it.min / 1000, it.max / 1000)
            }
        }

    override fun getCaptureSize(): Size {
            val width = constraints.width?.unwrap() ?: 640
            val height = constraints.height?.unwrap() ?: 480
            val formats = enumerator.getSupportedFormats(checkNotNull(format.deviceName))?.map { Size(it.width, it.height) } ?: emptyList()
            if (formats.isEmpty()) throw ThrowHelper.buildError(constraints)
            return CameraEnumerationAndroid.getClosestSupportedSize(formats, width, height)
        }

    override fun createCapturer(): VideoCapturer {
        val firstCaps = constraints.facing?.unwrap() ?: CameraFacing.User
        // Any facing other than Environment, including the default User, selects a front camera,
        // and the first enumerated device that matches is used.
        val isFront = firstCaps != CameraFacing.Environment
        val deviceName = enumerator.deviceNames.find { enumerator.isFrontFacing(it) == isFront }
            ?: throw ThrowHelper.buildError(constraints)
        format = format.copy(deviceName = deviceName,
            facing = if (isFront) CameraFacing.User else CameraFacing.Environment)
        return enumerator.createCapturer(
            checkNotNull(format.deviceName),
            Bandwidth(this)
        )
    }

    suspend fun switchCamera(s: String) {
        (capturer.value as CameraVideoCapturer).let { cameraCapturer ->
            suspendCoroutine<Unit> { continuation ->
                deviceName = s
                // The new device name is stored before the switch starts, and the coroutine stays
                // suspended until the continuation passed here is resumed.
                cameraCapturer.switchCamera(CameraSwitchContinuation(this, continuation), s)
            }
        }
    }
}
