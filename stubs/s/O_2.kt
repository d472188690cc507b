// Stand-in for camera2-pipe's SupportedSurfaceCombination as app.camera.MultiRoleHandler uses it:
// q = the surface config of a stream, y_3 = the size definitions, v = the surface size definition,
// c = refresh it, m = the current one, C = the high-speed resolver, B = the dynamic range resolver,
// t = whether preview stabilization is supported / apply feature settings, p = resolve the specs,
// o = intersect a frame rate range with the target.
package s

import android.util.Range
import android.util.Size

class O_2(
    @JvmField var v: N.o_2?,
    @JvmField val t: Boolean,
) {
    @JvmField val y_3 = SizeDefinitions()
    @JvmField val C = HighSpeedResolver()
    @JvmField val B = DynamicRangeResolver()

    fun q(cameraMode: Int, inputFormat: Int, resolution: Size, features: Any?): Any? = null

    fun c() {}

    fun m(): N.o_2 = v!!

    fun t(settings: M_2) {}

    fun p(
        settings: M_2,
        attachedSurfaces: List<N.e_2>,
        configSizes: Map<N.UseCaseConfig, Any?>,
        configs: List<N.UseCaseConfig>,
        surfaceOrder: List<Int>,
        dynamicRanges: Map<N.UseCaseConfig, H.D_2>,
    ): N.M0 = throw IllegalArgumentException("No supported surface combination is found")

    class SizeDefinitions {
        @JvmField val c = Any()
        @JvmField var f: Any? = null

        fun a(): Any? = null

        fun c(): Size = Size(0, 0)
    }

    class HighSpeedResolver {
        @JvmField val e: Lazy<List<Size>> = lazy { emptyList() }
    }

    class DynamicRangeResolver {
        fun n(attachedSurfaces: List<N.e_2>, configs: List<N.UseCaseConfig>, surfaceOrder: List<Int>): Map<N.UseCaseConfig, H.D_2> =
            configs.associateWith { H.D_2.e }
    }

    companion object {
        @JvmStatic
        fun o(range: Range<Int>, target: Range<Int>?, strict: Boolean): Range<Int>? =
            if (target == null || target == N.n_2.h) range else target.intersect(range)
    }
}
