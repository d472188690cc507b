package app.models

import app.call2.CameraDevice2
import app.call2.CameraFacing

/** A camera as Dart picks it: the device and the way it faces ([type]). */
class VideoDevice(val camera: CameraDevice2) {
    val type: CameraFacing get() = camera.deviceType

    fun toMap(): HashMap<String, Any?> = camera.toMap()

    override fun equals(other: Any?): Boolean = other is VideoDevice && other.camera == camera

    override fun hashCode(): Int = camera.hashCode()

    override fun toString(): String = camera.toString()
}
