// Stand-in for CameraX's Logger (an Android-only library): tagged debug and warning lines on
// android.util.Log.
package app.bridge

import android.util.Log

object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }
}
