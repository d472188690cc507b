// Stand-in for media3's Cue (androidx.media3, Android-only): one piece of subtitle text or image
// with its layout; line -Float.MAX_VALUE (DIMEN_UNSET) means no line position.
package text

import android.graphics.Bitmap
import android.text.Layout

class CaptionCue(
    @JvmField val text: CharSequence?,
    @JvmField val textAlignment: Layout.Alignment?,
    @JvmField val multiRowAlignment: Layout.Alignment?,
    @JvmField val bitmap: Bitmap?,
    line: Number,
    @JvmField val lineType: Int,
    @JvmField val lineAnchor: Int,
    @JvmField val position: Float,
    @JvmField val positionAnchor: Int,
    @JvmField val textSizeType: Int,
    @JvmField val textSize: Float,
    @JvmField val size: Float,
    @JvmField val bitmapHeight: Float,
    @JvmField val windowColorSet: Boolean,
    @JvmField val windowColor: Int,
    @JvmField val verticalType: Int,
    @JvmField val shearDegrees: Float,
) {
    @JvmField val line: Float = line.toFloat()
}
