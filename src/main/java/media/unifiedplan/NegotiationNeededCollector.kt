/*
 * Reports that negotiation is needed by emitting the shared
 * IceGatheringStateEvent.negotiationNeeded value, inside a ConnectionEvent, to the client's
 * statsSegments after a debug line.
 */
package media.unifiedplan

import app.log.BatchLogger
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.IceGatheringStateEvent

class NegotiationNeededCollector(
  private val context: MediaUnifiedPlanClient
) : suspend (Unit) -> Unit {
  override suspend operator fun invoke(unit: Unit) {
    BatchLogger.debug("RtkMediaClient: MediaUnifiedPlan: NegotiationNeeded")

    val connectionEvents = context.statsSegments

    connectionEvents.emit(ConnectionEvent(IceGatheringStateEvent.negotiationNeeded))
  }
}
