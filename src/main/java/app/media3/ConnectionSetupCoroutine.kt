/*
 * Forwards a media source, a producer and a completion callback unchanged to runProducerTask on
 * this client.
 */
package app.media3

import app.producer.MediaSource
import app.producer.Producer

internal suspend fun RealtimeSfuClient.connectionSetupCoroutine(
        role: MediaSource,
        params: Producer,
        callback: () -> Unit
    ) {
        runProducerTask(
            role = role,
            params = params,
            callback = callback
        )
    }
