/*
 * Runs a GetMediaSourceStateAction for the given source on the producer map while holding
 * producerLock, yielding a nullable Producer.
 */
package app.media3

import app.producer.MediaSource
import app.producer.Producer

internal suspend fun RealtimeSfuClient.collectFlowCoroutine(source: MediaSource) =
    @Suppress("UNCHECKED_CAST") producerLock.withLock(GetMediaSourceStateAction(source, null) as suspend (MutableMap<MediaSource, Producer>) -> Producer?)
