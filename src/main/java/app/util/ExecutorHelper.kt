package app.util

import java.util.concurrent.Executor

/** Executors shared by the camera code. */
object ExecutorHelper {
    private val direct = Executor { it.run() }

    /** Runs each task at once on the calling thread. */
    @JvmStatic
    fun defaultExecutor(): Executor = direct
}
