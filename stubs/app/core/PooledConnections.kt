// Stand-in for OkHttp's RealConnectionPool, whose fields are private there: the pooled connections
// and the cleanup queue on the given task runner.
package app.core

import app.concurrent.TaskScheduler
import app.concurrent.WorkQueue
import app.connection.PooledConnection
import java.util.concurrent.ConcurrentLinkedQueue

class PooledConnections(taskRunner: TaskScheduler) {
    val connections = ConcurrentLinkedQueue<PooledConnection>()
    val cleanupQueue: WorkQueue = taskRunner.newQueue()
}
