/*
 * Converts a camera frame to an ARGB_8888 bitmap pixel by pixel, reading samples through each
 * plane's row and pixel strides and writing one packed int per pixel.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.ImageFormat

import camera.CapturedFrame

/**
 * Turns a camera frame (YUV_420_888: Y plane, then U and V planes at half resolution) into an
 * ARGB bitmap. A frame with only its Y plane becomes a grey bitmap.
 */
object FrameBitmaps {
    @JvmStatic
    fun toBitmap(frame: CapturedFrame): Bitmap {
        val image = frame.delegate.getImage() ?: throw IllegalStateException("The frame has no image")
        require(image.format == ImageFormat.YUV_420_888) { "Unsupported frame format ${image.format}" }
        val w = image.width
        val h = image.height
        val planes = image.planes
        val y = planes[0]
        val pixels = IntArray(w * h)
        for (row in 0 until h) {
            for (col in 0 until w) {
                // Strides allow for padded rows; masking with 0xff turns the signed byte into a
                // value from 0 to 255.
                val luma = (y.buffer.get(row * y.rowStride + col * y.pixelStride).toInt() and 0xff)
                var r = luma
                var g = luma
                var b = luma
                if (planes.size >= 3) {
                    val u = planes[1]
                    val v = planes[2]
                    // Chroma is read at half the row and column, so each 2x2 block shares one U
                    // and V pair, centred by subtracting 128.
                    val cb = (u.buffer.get((row / 2) * u.rowStride + (col / 2) * u.pixelStride).toInt() and 0xff) - 128
                    val cr = (v.buffer.get((row / 2) * v.rowStride + (col / 2) * v.pixelStride).toInt() and 0xff) - 128
                    // Example: luma 100 with cr 50 gives r = 100 + 70.1, truncated to 170; each
                    // channel is clamped to 0..255.
                    r = (luma + 1.402f * cr).toInt().coerceIn(0, 255)
                    g = (luma - 0.344f * cb - 0.714f * cr).toInt().coerceIn(0, 255)
                    b = (luma + 1.772f * cb).toInt().coerceIn(0, 255)
                }
                // Alpha is always 0xff, so the bitmap is opaque.
                pixels[row * w + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }
}
