// Stand-in for camera2-pipe's camera device manager (Android-only library): the camera service,
// the threads callbacks run on, the incoming events and the flows they are passed on to.
package app.dispatch

import android.hardware.camera2.CameraManager
import android.os.Handler
import camera.events.CameraEvent
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class CameraThreads(val executor: Executor, val handler: Handler)

class CameraController(
    val manager: CameraManager,
    val threads: CameraThreads,
    val events: Flow<CameraEvent>,
) {
    val outputEvents = MutableSharedFlow<CameraEvent>(extraBufferCapacity = 64)
    val refreshSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 64)
}
