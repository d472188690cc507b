/*
 * Session wrapper whose service lookup can also return the constrained high-speed session, handing
 * every other type to the base class.
 */
package app.dispatch

import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession
import android.os.Handler
import kotlin.reflect.KClass

/** Capture session wrapper that also hands out the constrained high-speed session. */
class HighSpeedSession(
    device: CameraDeviceWrapper,
    val session: CameraConstrainedHighSpeedCaptureSession,
    cameraErrorListener: CameraStateRegistry,
    callbackHandler: Handler
) : CameraSessionBase(device, session, cameraErrorListener, callbackHandler) {
    override fun <T : Any> getService(type: KClass<T>): T? = when {
        // The cast to T holds because type was just matched against this exact class.
        type == CameraConstrainedHighSpeedCaptureSession::class -> session as T
        else -> super.getService(type)
    }
}
