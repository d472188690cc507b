// Stand-in for CameraX's ImageCaptureConfig options: q = output format, r = postview/secondary output.
package N

object f0_2 {
    @JvmField val q: Any = "camerax.core.imageCapture.outputFormat"
    @JvmField val r: Any = "camerax.core.imageCapture.secondaryOutputFormat"
}
