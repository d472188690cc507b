/*
 * Suspending block that registers the captured consumer with the client's call statistics; the
 * scope argument is unused.
 */
package app.media3

import app.consumer.Consumer
import kotlinx.coroutines.CoroutineScope

class ConsumeLambda(private val outer: RealtimeSfuClient, private val consumer: Consumer) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        outer.callStats.registerConsumer(consumer)
    }
}
