// Short name of CameraX's StreamSpec: the resolved stream of a use case. h = the frame-rate range
// that means "unspecified".
package N

import android.util.Range
import android.util.Size

data class n_2(
    val resolution: Size,
    val originalConfiguredResolution: Size,
    val dynamicRange: H.D_2,
    val sessionType: Int,
    val expectedFrameRateRange: Range<Int>,
    val implementationOptions: V_2?,
    val zslDisabled: Boolean
) {
    companion object {
        @JvmField
        val h: Range<Int> = Range(0, 0)
    }
}
