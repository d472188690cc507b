package app.call2

import app.producer.ProducerState

/**
 * Starts consumers for new remote producers [ProducerState].
 */
internal suspend fun produceTrack(client: RoomNodeController, track: ProducerState) {
    // Wraps the single producer in a one-element list for the batch call.
    client.mediaManager.handleNewConsumer(listOf(track))
}
