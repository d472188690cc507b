package media.unifiedplan

import app.plugin3.DataChannelMessage
import app.plugin3.DataChannelWrapper
import client.MediaUnifiedPlanClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * For each data channel the remote side opens, forwards the channel's messages through a
 * [DataChannelMessageCollector] for as long as the handler's scope lives.
 */
class DataChannelRegistrar(
  private val context: MediaUnifiedPlanClient
) : suspend (DataChannelWrapper) -> Unit {

  override suspend operator fun invoke(channel: DataChannelWrapper) {
    context.platform.log("RtkMediaClient: MediaUnifiedPlan: Data channel opened: ${channel.label}")
    channel.events
      .filterIsInstance<DataChannelMessage>()
      .map { it.data }
      .onEach(DataChannelMessageCollector(context, channel))
      .launchIn(context.scope as CoroutineScope)
  }
}
