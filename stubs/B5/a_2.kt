// Stand-in for CameraX's supported output size resolver (camera info, crop size): c0 = the
// sizes supported for a use case config.
package B5

import android.util.Size

class a_2(private val cameraInfo: N.C_2, private val cropSize: Size?) {
    fun c0(config: N.UseCaseConfig): List<Size> = emptyList()
}
