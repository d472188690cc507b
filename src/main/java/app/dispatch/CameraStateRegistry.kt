/*
 * Looks up a camera's state holder by id under lock and forwards a CameraEvent to its state
 * machine. Unknown ids are ignored.
 */
package app.dispatch

import app.camera.CameraEvent
import app.camera.CameraId
import app.dispatch.CameraStateHolder as CameraState

public class CameraStateRegistry {

  @JvmField
  public val lock: Any = Any()
  @JvmField
  public val cameraStates: LinkedHashMap<CameraId, CameraState> = LinkedHashMap()
  /**
   * Dispatch runs after the lock is released, so the state machine never runs while holding it.
   */
  public fun dispatchCameraEvent(id: Int, cameraId: String, closed: Boolean) {
    val state: CameraState = synchronized(lock) { this.cameraStates[CameraId(cameraId)]
        ?: return }
    state.stateMachine.dispatch(CameraEvent(id, closed))
  }
}
