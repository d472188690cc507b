/*
 * Applies the offer as the client's remote description, then stores the transceiver in the
 * client's transceivers map under its mid and returns that mid.
 */
package media.unifiedplan

import app.plugin3.MediaChannel
import app.plugin3.TransceiverWrapper
import client.MediaUnifiedPlanClient

class TransceiverRegistrar(
  private val context: MediaUnifiedPlanClient,
  private val transceiver: TransceiverWrapper
) : suspend (MediaChannel) -> String {

  override suspend operator fun invoke(offer: MediaChannel) : String {
    context._pc.setRemoteDescription(offer)

    context.transceivers[transceiver.nativeTransceiver.getMid()] = transceiver

    return transceiver.nativeTransceiver.getMid()!!
  }
}
