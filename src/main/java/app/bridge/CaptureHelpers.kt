package app.bridge

import android.content.Intent
import app.plugin3.CaptureConstraints

/** A capture constraint's plain value: constraints hold facing, sizes and rates as they were given. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.unwrap(): T = this as T

/** Errors the capturers raise when the cameras cannot satisfy a request. */
object ThrowHelper {
    /** No camera, or no format of the chosen camera, satisfies [constraints]. */
    @JvmStatic
    fun buildError(constraints: CaptureConstraints): Throwable =
        IllegalStateException("No camera satisfies the constraints $constraints")
}

/** The screen-capture permission result the screen capturer starts its projection from. */
object IntentHolder {
    @JvmStatic
    var intent: Intent? = null
}
