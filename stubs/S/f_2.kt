// Short name of CameraX's Futures: d = nonCancellationPropagating; its result's a = addListener.
package S

import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

object f_2 {
    @JvmStatic
    fun d(future: ListenableFuture<*>): Listenable = Listenable(future)

    class Listenable(private val future: ListenableFuture<*>) {
        fun a(listener: Runnable, executor: Executor) = future.addListener(listener, executor)
    }
}
