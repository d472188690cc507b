// Stand-in for CameraX's CameraInfo, and its adapter over the camera's own info (cameraInfo,
// getSensorRotationDegrees).
package camerainfo

interface CameraInfo

fun interface SensorInfo {
    fun getSensorRotationDegrees(): Int
}

class CameraInfoAdapter(@JvmField val cameraInfo: SensorInfo) : CameraInfo
