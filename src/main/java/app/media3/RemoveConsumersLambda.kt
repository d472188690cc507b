/*
 * Suspending block that removes every consumer in the given map from the call statistics. It drops
 * the consumer's ConsumerId entry, each consumerTracks entry whose value has the same id and each
 * consumerKeys entry whose key has it, then resets the consumer cache to null.
 */
package app.media3

import app.consumer.Consumer
import app.consumer.ConsumerId

class RemoveConsumersLambda(private val outer: RealtimeSfuClient) : suspend (Map<*, Consumer>) -> Unit {
    override suspend fun invoke(consumers: Map<*, Consumer>) {
        consumers.values.forEach {
            val registry = outer.callStats
            val id = it.id.value
            registry.consumers.remove(ConsumerId(id))
            val index = registry.mediaServerClient
            // Entries are deleted through the iterator while scanning.
            val trackIterator = (index.consumerTracks as LinkedHashMap<*, *>).entries.iterator()
            while (trackIterator.hasNext()) {
                if (id == (trackIterator.next().value as ConsumerId).value) {
                    trackIterator.remove()
                }
            }
            val keyIterator = (index.consumerKeys as LinkedHashMap<*, *>).entries.iterator()
            while (keyIterator.hasNext()) {
                if (id == (keyIterator.next().key as ConsumerId).value) {
                    keyIterator.remove()
                }
            }
            registry.consumerCache = null
        }
    }
}
