package app.media3

import app.producer.MediaSource

/**
 * Runs the block while holding producerLock and returns its result to the caller.
 */
internal suspend fun RealtimeSfuClient.collectFlowCoroutine(source: MediaSource) =
    producerLock.withLock { GetMediaSourceStateAction(source) }
