// Stand-in for camera2-pipe's per-camera event (Android-only library): which event and whether the camera closed.
package app.camera

data class CameraEvent(val id: Int, val closed: Boolean)
