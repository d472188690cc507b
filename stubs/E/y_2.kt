// Stand-in for CameraX's CaptureConfig.Builder: i = build.
package E

class y_2 {
    fun i(): Any = this
}
