// Stand-ins for camera2-pipe's camera host (Android-only library): its state flow and release, and
// the outcome of waiting for it to open (the host, or an error message).
package app.dispatch

import kotlinx.coroutines.flow.Flow

interface CameraHost {
    val cameraState: Flow<CameraState>
    fun release()
}

data class StateTransition(val host: CameraHost? = null, val errorMessage: String? = null)
