package app.runner

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** Suspends a callbackFlow block until its channel closes, then runs [onClose] (awaitClose). */
object ActionRunner {
    suspend fun run(scope: ProducerScope<*>, onClose: () -> Unit) = scope.awaitClose(onClose)
}
