// Stand-in for CameraX's size helper: f = the size of a rect.
package Q

import android.graphics.Rect
import android.util.Size

object g_2 {
    @JvmStatic
    fun f(rect: Rect): Size = Size(rect.width(), rect.height())
}
