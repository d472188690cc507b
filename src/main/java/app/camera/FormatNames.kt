package app.camera

import android.graphics.ImageFormat
import android.graphics.PixelFormat

/** Readable names of image formats for logs, e.g. YUV_420_888; unknown ones print as UNKNOWN(0x..). */
object FormatNames {
    infix fun nameOf(format: Int): String = when (format) {
        ImageFormat.JPEG -> "JPEG"
        ImageFormat.YUV_420_888 -> "YUV_420_888"
        ImageFormat.PRIVATE -> "PRIVATE"
        ImageFormat.RAW_SENSOR -> "RAW_SENSOR"
        ImageFormat.RAW10 -> "RAW10"
        ImageFormat.RAW12 -> "RAW12"
        ImageFormat.RAW_PRIVATE -> "RAW_PRIVATE"
        ImageFormat.DEPTH16 -> "DEPTH16"
        ImageFormat.DEPTH_JPEG -> "DEPTH_JPEG"
        ImageFormat.NV21 -> "NV21"
        ImageFormat.YV12 -> "YV12"
        ImageFormat.HEIC -> "HEIC"
        PixelFormat.RGBA_8888 -> "RGBA_8888"
        else -> "UNKNOWN(0x${Integer.toHexString(format)})"
    }
}
