package media.unifiedplan

import app.datachannel.DCMessageChunked
import app.datachannel.DataChannelHandler
import app.plugin3.DataChannelWrapper
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.DataChannelMessageEvent
import kotlinx.serialization.json.Json

/**
 * Tags each incoming message with the channel it arrived on.
 */
class DataChannelMessageCollector(
  private val context: MediaUnifiedPlanClient,
  private val channel: DataChannelWrapper
) : suspend (ByteArray) -> Unit {
  private val handler = DataChannelHandler(channel) { context.platform.log(it) }

  override suspend operator fun invoke(buffer: ByteArray) {
    context.platform.log("RtkMediaClient: MediaUnifiedPlan: Data channel message: $buffer for ${channel.label}")
    val connectionEvents = context.statsSegments

    // decodeToString reads the bytes as UTF-8 and replaces malformed sequences rather than
    // throwing.
    // The bytes are one chunk of a DCMessage; only a whole message that is not a reply to a request
    // of this side goes on, with the channel's handler, under the keys the SFU event handler reads.
    val chunk = Json.decodeFromString(DCMessageChunked.serializer(), buffer.decodeToString())
    val message = handler.processMessage(chunk) ?: return
    connectionEvents.emit(ConnectionEvent(DataChannelMessageEvent(mapOf(
      "channel" to handler,
      "parsedMessage" to message
    ))))
  }
}
