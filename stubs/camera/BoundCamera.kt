// Stand-in for CameraX's Camera (what binding use cases returns): getCameraInfo.
package camera

fun interface BoundCamera {
    fun getCameraInfo(): camerainfo.CameraInfo
}
