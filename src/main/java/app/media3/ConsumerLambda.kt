/*
 * Suspending block that, through the client's consumer queue and under the consumer lock, stores
 * the consumer keyed by its id.
 */
package app.media3

import app.consumer.Consumer
import kotlinx.coroutines.CoroutineScope

class ConsumerLambda(private val outer: RealtimeSfuClient, private val consumer: Consumer) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        outer.consumerQueue.execute { outer.consumerLock.withLock { it[consumer.id] = consumer } }
    }
}
