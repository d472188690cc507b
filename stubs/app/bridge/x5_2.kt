// Short name of CameraX's CameraXExecutors: c = ioExecutor, d = mainThreadExecutor.
package app.bridge

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object x5_2 {
    private val io: Executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun c(): Executor = io

    @JvmStatic
    fun d(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }
}
