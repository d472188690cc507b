/*
 * Passes a consumer toggle request straight to the signaling toggleConsumer call.
 */
package app.media3

import app.media.proto.ConsumerToggleRequest

internal suspend fun RealtimeSfuClient.consumerDataCoroutine(data: ConsumerToggleRequest) {
    signaling.toggleConsumer(data)
}
