// Short name of CameraX's Threads.checkMainThread.
package app.bridge

import android.os.Looper

object d5 {
    @JvmStatic
    fun a() {
        check(Looper.getMainLooper().thread === Thread.currentThread()) { "Not in application's main thread" }
    }
}
