// Stand-in for camera2-pipe-integration's camera2 interop callbacks (Android-only library): the
// device state callback and the session state callback given by the app.
package interop

import app.capture.CaptureSessionListener

interface InteropCallbacks : CaptureSessionListener {
    val deviceStateCallback: Any?
    val sessionStateCallback: Any?
}
