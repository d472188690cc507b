/*
 * Applies the offer as the client's remote description, then removes the transceiver stored under
 * mid from the client's transceivers map.
 */
package media.unifiedplan

import app.plugin3.MediaChannel
import client.MediaUnifiedPlanClient

class TransceiverRemover(
  private val context: MediaUnifiedPlanClient,
  private val mid: String
) : suspend (MediaChannel) -> Unit {
  override suspend operator fun invoke(offer: MediaChannel) {
    context._pc.setRemoteDescription(offer)

    context.transceivers.remove(mid)
  }
}
