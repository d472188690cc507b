// Stand-in for camera-pipe's Threads.
package D

class y_2 {
    // app.camera.MultiRoleHandler: h = the camera executor, a = the camera handler.
    @JvmField val h: Lazy<java.util.concurrent.Executor> = lazy { java.util.concurrent.Executors.newSingleThreadExecutor() }

    fun a(): android.os.Handler = android.os.Handler(android.os.Looper.getMainLooper())
}
