// Stand-in for CameraX's SequentialExecutor over an executor.
package R

import java.util.concurrent.Executor

class k_2(private val executor: Executor?) : Executor {
    override fun execute(command: Runnable) = synchronized(this) { executor!!.execute(command) }
}
