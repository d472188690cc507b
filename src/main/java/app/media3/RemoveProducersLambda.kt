/*
 * Suspending block that removes each producer in the given map from the call statistics. It
 * deletes the producer's ProducerId entry and each producerTracks entry whose value carries the
 * same id.
 */
package app.media3

import app.producer.Producer
import app.producer.ProducerId

class RemoveProducersLambda(private val outer: RealtimeSfuClient) : suspend (Map<*, Producer>) -> Unit {
    override suspend fun invoke(producers: Map<*, Producer>) {
        producers.values.forEach {
            val registry = outer.callStats
            val id = it.id
            registry.producers.remove(ProducerId(id))
            val index = registry.mediaServerClient
            val trackIterator = (index.producerTracks as LinkedHashMap<*, *>).entries.iterator()
            while (trackIterator.hasNext()) {
                if (id == (trackIterator.next().value as ProducerId).value) {
                    trackIterator.remove()
                }
            }
            // Reset once per producer; an empty map leaves the cache as it was.
            registry.producerCache = null
        }
    }
}
