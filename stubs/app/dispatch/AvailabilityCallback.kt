// Stand-in for camera2-pipe's availability callback (Android-only library): sends the id of each
// camera whose availability changes into the flow being built.
package app.dispatch

import android.hardware.camera2.CameraManager
import kotlinx.coroutines.channels.ProducerScope

class AvailabilityCallback(
    private val scope: ProducerScope<String>,
    private val controller: CameraController,
) : CameraManager.AvailabilityCallback() {
    override fun onCameraAvailable(cameraId: String) {
        scope.trySend(cameraId)
    }

    override fun onCameraUnavailable(cameraId: String) {
        scope.trySend(cameraId)
    }
}
