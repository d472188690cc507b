// Stand-ins for camera2-pipe's camera states (Android-only library): idle, opening, failed with an
// error, or closed for a reason; the probe accepts every state but idle.
package app.dispatch

sealed class CameraState

object CameraStateIdle : CameraState() {
    override fun toString() = "CameraStateIdle"
}

object CameraStateOpening : CameraState() {
    override fun toString() = "CameraStateOpening"
}

data class CameraStateError(val error: String?) : CameraState()

data class CameraStateClosed(val reason: String?) : CameraState()

class CameraStateProbe : suspend (CameraState) -> Boolean {
    override suspend fun invoke(state: CameraState): Boolean = state != CameraStateIdle
}
