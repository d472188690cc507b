// Stand-in for camera2-pipe's feature settings: camera mode, required bit depth, video capture,
// stabilization, Ultra HDR, high speed, feature combo invocation, feature combo query, target frame
// rate, strict frame rate; a = a copy with the feature combo flag and frame rate changed.
package s

import android.util.Range

data class M_2(
    @JvmField val a: Int,
    @JvmField val b: Int,
    @JvmField val c: Boolean,
    @JvmField val d: P.b_2,
    @JvmField val e: Boolean,
    @JvmField val f: Boolean,
    @JvmField val g: Boolean,
    @JvmField val h: Boolean,
    @JvmField val i: Range<Int>?,
    @JvmField val j: Boolean,
) {
    companion object {
        @JvmStatic
        fun a(settings: M_2, featureComboQuery: Boolean, targetFrameRate: Range<Int>?, mask: Int): M_2 =
            settings.copy(h = featureComboQuery, i = targetFrameRate ?: settings.i)
    }
}
