// Stand-in for camera2-pipe's CameraId formatting: b = the id's display text, used in trace names.
package A

object q_2 {
    @JvmStatic
    fun b(cameraId: String): String = "CameraId-$cameraId"
}
