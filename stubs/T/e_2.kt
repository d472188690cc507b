// Stand-in for CameraX's camera use case adapter helpers: w = the config pairs of use cases.
package T

import android.util.Range

object e_2 {
    @JvmStatic
    fun w(useCases: List<H.CameraUseCase>, cameraFactory: N.U0_2, useCaseFactory: s.v_2, targetFrameRate: Range<Int>): Map<H.CameraUseCase, d_2> =
        useCases.associateWith { d_2(null, null) }
}
