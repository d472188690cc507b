// Stand-in for CameraX's AttachedSurfaceInfo: surface config, format, size, dynamic range, capture
// types, implementation options, session type, frame rate, strict frame rate, size-dependent value.
package N

import android.util.Range
import android.util.Size

data class e_2(
    @JvmField val a: Any?,
    @JvmField val b: Int,
    @JvmField val c: Size,
    @JvmField val d: H.D_2,
    @JvmField val e: List<Any?>,
    @JvmField val f: Any?,
    @JvmField val g: Int,
    @JvmField val h: Range<Int>,
    @JvmField val i: Boolean,
    @JvmField val j: Any?,
)
