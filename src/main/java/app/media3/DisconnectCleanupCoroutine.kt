/*
 * Empties a consumer map on disconnect, closing each consumer that is still open before removing
 * it.
 */
package app.media3

import app.consumer.Consumer

internal suspend fun MutableMap<String, Consumer>.disconnectCleanupCoroutine() {
    // Close consumers
    val iterator = values.iterator()
    while (iterator.hasNext()) {
        val consumer = iterator.next()
        if (!consumer.closed) {
            consumer.close(reason = "disconnection cleanup")
        }
        // Removing through the iterator avoids a concurrent modification error while looping over
        // the values.
        iterator.remove()
    }
}
