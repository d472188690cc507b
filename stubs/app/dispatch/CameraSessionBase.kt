// Stand-ins for camera2-pipe's device and capture-session wrappers (Android-only library): a
// session wrapper hands out the wrapped session for its own class and nothing else.
package app.dispatch

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Handler
import kotlin.reflect.KClass

interface CameraDeviceWrapper {
    val device: CameraDevice
}

open class CameraSessionBase(
    val device: CameraDeviceWrapper,
    private val captureSession: CameraCaptureSession,
    val cameraErrorListener: Any,
    val callbackHandler: Handler,
) {
    @Suppress("UNCHECKED_CAST")
    open fun <T : Any> getService(type: KClass<T>): T? = when (type) {
        CameraCaptureSession::class -> captureSession as T
        else -> null
    }
}
