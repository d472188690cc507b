// Short name of CameraX's feature-combination helper: a(preview, video) = the combinations of a
// PRIV preview stream of the first size with a PRIV (video) or YUV (analysis) stream of the
// second, in that order.
package s

import H.G_2
import N.G0_2
import N.H0_2
import N.J0_2
import N.L0_2

object A_2 {
    @JvmStatic
    fun a(previewSize: H0_2, secondSize: H0_2): List<G0_2> =
        listOf(J0_2.PRIV, J0_2.YUV).map { type ->
            G0_2().apply {
                a(G_2.g(J0_2.PRIV, previewSize, L0_2.e))
                a(G_2.g(type, secondSize, L0_2.e))
            }
        }
}
