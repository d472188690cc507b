/*
 * Asks the client's media manager to close one consumer by its id, logging the request first; a
 * null id does nothing.
 */
package app.call2

import app.consumer.ConsumerId
import app.log.BatchLogger

internal suspend fun closeConsumer(client: RoomNodeController, consumerId: String?) {
    if (consumerId != null) {
        val mediaManager = client.mediaManager
        BatchLogger.infoWithContext("DorraDorSfuClient::closeConsumer::${ConsumerId(consumerId)}", null)
        mediaManager.closeConsumers(consumerIds = listOf(ConsumerId(value = consumerId)), onClosed = null)
    }
}
