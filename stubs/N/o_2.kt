// CameraX SurfaceSizeDefinition: a analysis (VGA) size, b 720p sizes by format, c preview size,
// d 1440p sizes by format, e record size, f maximum sizes by format, g maximum 4:3 sizes,
// h maximum 16:9 sizes, i ultra maximum sizes by format.
package N

import android.util.Size

data class o_2(
    @JvmField val a: Size,
    @JvmField val b: Map<Int, Size>,
    @JvmField val c: Size,
    @JvmField val d: Map<Int, Size>,
    @JvmField val e: Size,
    @JvmField val f: Map<Int, Size>,
    @JvmField val g: Map<Int, Size>,
    @JvmField val h: Map<Int, Size>,
    @JvmField val i: Map<Int, Size>,
)
