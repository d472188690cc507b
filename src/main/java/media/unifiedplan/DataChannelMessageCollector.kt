package media.unifiedplan

import app.plugin3.DataChannelWrapper
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.DataChannelMessageEvent

/**
 * Tags each incoming message with the channel it arrived on.
 */
class DataChannelMessageCollector(
  private val context: MediaUnifiedPlanClient,
  private val channel: DataChannelWrapper
) : suspend (ByteArray) -> Unit {
  override suspend operator fun invoke(buffer: ByteArray) {
    context.platform.log("RtkMediaClient: MediaUnifiedPlan: Data channel message: $buffer for ${channel.label}")
    val connectionEvents = context.statsSegments

    // decodeToString reads the bytes as UTF-8 and replaces malformed sequences rather than
    // throwing.
    connectionEvents.emit(ConnectionEvent(DataChannelMessageEvent(mapOf(
      "channel" to channel,
      "message" to buffer.decodeToString()
    ))))
  }
}
