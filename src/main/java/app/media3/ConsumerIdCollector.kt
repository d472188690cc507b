package app.media3

import app.consumer.Consumer
import app.consumer.ConsumerId

/**
 * Collects ConsumerIds from the consumers of the map.
 *
 * @param producingPeerId if not null → filter by producing peer id
 * @return list of ConsumerId objects
 */
internal fun Map<String, Consumer>.collectConsumerIds(
    producingPeerId: String?
): List<ConsumerId> {

    // A null producingPeerId means no filter, so ids for every consumer are returned.
    return if (producingPeerId != null) {
        values.filter { it.producingPeerId == producingPeerId }
            .map { it.id }
    } else {
        values.map { it.id }
    }
}
