/*
 * Immutable sizing result: optional pre-scale crop rectangle, size to scale, original size.
 */
package ui.sizing

import android.graphics.Rect
import android.util.Size

internal data class PreferredChildSize(
    val cropRectBeforeScaling: Rect?,
    val childSizeToScale: Size,
    val originalSelectedChildSize: Size
)
