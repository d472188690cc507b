// Stand-ins for camera2-pipe's camera events (Android-only library): a status change, a state
// change, or a request to refresh the camera list.
package camera.events

sealed class CameraEvent
data class CameraStatusEvent(val cameraId: String, val available: Boolean) : CameraEvent()
data class CameraStateEvent(val cameraId: String, val state: Any?) : CameraEvent()
object CameraRefreshEvent : CameraEvent()
