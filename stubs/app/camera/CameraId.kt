// Stand-in for camera2-pipe's camera id (Android-only library): a camera2 id string, compared by value.
package app.camera

data class CameraId(val value: String) {
    override fun toString() = "CameraId-$value"
}
