// Short name of camera2-pipe's Log: a = debug message under a tag, e = whether debug logging is on
// for the tag.
package a5

import android.util.Log

object k0_2 {
    @JvmStatic
    fun a(tag: String, message: String) {
        if (e(tag)) Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String): Boolean = Log.isLoggable(tag, Log.DEBUG)

    // app/dispatch (MultiTaskInvoker kind 28): f = whether error logging is on for camera-pipe's tag.
    @JvmStatic
    fun f(): Boolean = Log.isLoggable("CXCP", Log.ERROR)
}
