package app.common

import app.buffer.EventBuffer
import app.sfu.SfuEventSource
import socket.SfuSocketHandler

/**
 * The SFU client's event pipeline: events are handed to [source], which records them in [buffer]
 * (the client's recent SFU events); [signaling] is the socket handler the client signals over.
 */
class SfuEventPipeline(
    val source: SfuEventSource,
    val signaling: SfuSocketHandler,
    val buffer: EventBuffer,
) {
    fun dispatch(event: Any) = source.onEvent(event)

    /** The recent events, oldest first. */
    fun recent(): List<Any> = buffer.snapshot()
}
