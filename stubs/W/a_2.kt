// Short name of CameraX's SizeUtil: a = the area of a size in pixels.
package W

import android.util.Size

object a_2 {
    @JvmStatic
    fun a(size: Size): Int = size.width * size.height
}
