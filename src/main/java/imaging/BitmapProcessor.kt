package imaging

import android.graphics.Bitmap

/**
 * Conditions a frame for barcode reading: returns a new grey bitmap whose luminance is stretched
 * to the full 0-255 range. The source is left as it is.
 */
object BitmapProcessor {
    @JvmStatic
    fun process(source: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val luma = IntArray(pixels.size) { i ->
            val c = pixels[i]
            ((c shr 16 and 0xff) * 299 + (c shr 8 and 0xff) * 587 + (c and 0xff) * 114) / 1000
        }
        val min = luma.minOrNull() ?: 0
        val range = ((luma.maxOrNull() ?: 255) - min).coerceAtLeast(1)
        for (i in pixels.indices) {
            val v = (luma[i] - min) * 255 / range
            pixels[i] = (0xff shl 24) or (v shl 16) or (v shl 8) or v
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }
}
