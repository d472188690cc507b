/*
 * Runs a ParticipantListCollector over the consumer map while holding consumerLock, yielding a
 * list of ProducerIds.
 */
package app.media3

internal suspend fun RealtimeSfuClient.collectPeersCoroutine() =
    @Suppress("UNCHECKED_CAST") consumerLock.withLock(ParticipantListCollector(2, null) as suspend (MutableMap<app.consumer.ConsumerId, app.consumer.Consumer>) -> List<app.producer.ProducerId>)
