// Stand-in for CameraX's CaptureConfig.OptionUnpacker: a(config, builder).
package s

fun interface r_2 {
    fun a(config: N.e0_2, builder: E.y_2)
}
