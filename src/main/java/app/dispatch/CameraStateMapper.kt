/*
 * Maps the first accepted camera state to a transition. Opening keeps the host; error or closed
 * releases it and carries the message; idle releases it, then throws.
 */
package app.dispatch

import kotlinx.coroutines.flow.first

class CameraStateMapper(
    private val host: CameraHost,
) {
    /**
     * first suspends until the probe accepts a state.
     */
    suspend fun run(): Any = when (val result = host.cameraState.first(CameraStateProbe())) {
        is CameraStateOpening -> StateTransition(host = host)
        is CameraStateError -> {
            host.release()
            StateTransition(errorMessage = result.error)
        }
        is CameraStateClosed -> {
            host.release()
            StateTransition(errorMessage = result.reason)
        }
        is CameraStateIdle -> {
            host.release()
            throw IllegalStateException("Unexpected CameraState: $result")
        }
    }
}
