/*
 * Bundles the optional camera device state callback, capture session listener and camera-open
 * retry timeout into one value with data-class equality.
 */
package app.camera

import android.hardware.camera2.CameraDevice
import app.capture.CaptureSessionListener
import app.time.NanoDuration

data class CameraInteropConfig(
    val cameraDeviceStateCallback: CameraDevice.StateCallback?,
    val cameraCaptureSessionListener: CaptureSessionListener?,
    val cameraOpenRetryMaxTimeoutNs: NanoDuration?
)
