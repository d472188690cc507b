/*
 * Forwards ICE gathering progress to the client's statsSegments as IceGatheringStateEvents wrapped
 * in ConnectionEvents, logging each state first.
 */
package media.unifiedplan

import app.plugin3.IceGatheringState
import client.MediaUnifiedPlanClient
import events.ConnectionEvent
import events.IceGatheringStateEvent

class IceGatheringStateCollector(
  private val context: MediaUnifiedPlanClient
) : suspend (IceGatheringState) -> Unit {
  override suspend operator fun invoke(state: IceGatheringState) {
    val connectionEvents = context.statsSegments

    context.platform.log("RtkMediaClient: MediaUnifiedPlan: IceGatheringState: ${state.name}")

    // Only Gathering and Complete lead to an event; any other state is logged and then dropped, so
    // no listener hears of it.
    when (state) {
      IceGatheringState.Gathering -> {
        connectionEvents.emit(
          ConnectionEvent(IceGatheringStateEvent(IceGatheringState.Gathering))
        )
      }

      IceGatheringState.Complete -> {
        connectionEvents.emit(
          ConnectionEvent(IceGatheringStateEvent(IceGatheringState.Complete))
        )
      }

      else -> Unit
    }
  }
}
