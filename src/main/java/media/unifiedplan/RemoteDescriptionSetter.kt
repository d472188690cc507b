/*
 * Applies the given offer as the remote description of the client's _pc and does nothing more.
 */
package media.unifiedplan

import app.plugin3.MediaChannel
import client.MediaUnifiedPlanClient

class RemoteDescriptionSetter(
  private val context: MediaUnifiedPlanClient
) : suspend (MediaChannel) -> Unit {

  override suspend operator fun invoke(offer: MediaChannel) {
    context._pc.setRemoteDescription(offer)
  }
}
