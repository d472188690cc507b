// Stand-in for Play services' task executors: MAIN_THREAD posts to the main looper.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object TaskExecutors {
    @JvmField
    val MAIN_THREAD: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
