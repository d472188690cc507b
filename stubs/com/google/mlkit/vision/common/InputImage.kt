// Stand-in for ML Kit's InputImage: keeps the picture as one luminance byte per pixel (from a
// bitmap's colours, or from the Y plane of a camera image) and its rotation.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.media.Image

class InputImage private constructor(
    val width: Int,
    val height: Int,
    val rotationDegrees: Int,
    /** Row-major luminance, 0 (black) to 255 (white). */
    val luminance: IntArray,
) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val luma = IntArray(w * h) { i ->
                val c = pixels[i]
                ((c shr 16 and 0xff) * 299 + (c shr 8 and 0xff) * 587 + (c and 0xff) * 114) / 1000
            }
            return InputImage(w, h, rotationDegrees, luma)
        }

        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage {
            val w = image.width
            val h = image.height
            val plane = image.planes[0]
            val buffer = plane.buffer
            val luma = IntArray(w * h) { i ->
                buffer.get((i / w) * plane.rowStride + (i % w) * plane.pixelStride).toInt() and 0xff
            }
            return InputImage(w, h, rotationDegrees, luma)
        }
    }
}
