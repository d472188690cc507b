package app.media3

import app.consumer.Consumer
import app.context.CoroutineScope

/**
 * Queues a ConsumerBlock for this consumer on consumerRunner.
 */
class ConsumerLambda(private val outer: RealtimeSfuClient, private val consumer: Consumer) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        outer.consumerRunner.execute(ConsumerBlock(consumer, null))
    }
}
