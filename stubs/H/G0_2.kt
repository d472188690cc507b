// Stand-in for CameraX's ImmediateSurface(surface, size, format).
package H

import android.util.Size
import android.view.Surface

class G0_2(@JvmField val surface: Surface?, @JvmField val size: Size, @JvmField val format: Int) : N.Y_2()
