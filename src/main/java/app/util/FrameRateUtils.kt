package app.util

/** Frame-rate helpers for the capturers. */
object FrameRateUtils {
    /** The requested rate when the range allows it, otherwise the nearest end of [min]..[max]. */
    @JvmStatic
    fun fromRange(desired: Int, min: Int, max: Int): Int = desired.coerceIn(min, max)
}
