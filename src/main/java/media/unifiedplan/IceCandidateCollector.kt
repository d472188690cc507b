/*
 * Wraps each ICE candidate the connection reports in an IceCandidateEvent and emits it, inside a
 * ConnectionEvent, to the client's statsSegments once its SDP is logged.
 */
package media.unifiedplan

import app.plugin3.IceCandidateInfo
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.IceCandidateEvent

class IceCandidateCollector(
  private val context: MediaUnifiedPlanClient
) : suspend (IceCandidateInfo) -> Unit {

  override suspend operator fun invoke(iceCandidateInfo: IceCandidateInfo) {
    context.platform.log("RtkMediaClient: MediaUnifiedPlan: IceCandidate: ${iceCandidateInfo.sdp}")
    val connectionEvents = context.statsSegments

    connectionEvents.emit(ConnectionEvent(IceCandidateEvent(iceCandidateInfo)))
  }
}
