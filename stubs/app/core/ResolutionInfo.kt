// Stand-in for CameraX's ResolutionInfo (an Android-only library): a value of resolution, crop
// rectangle and rotation.
package app.core

import android.graphics.Rect
import android.util.Size

data class ResolutionInfo(val resolution: Size, val cropRect: Rect, val rotationDegrees: Int)
