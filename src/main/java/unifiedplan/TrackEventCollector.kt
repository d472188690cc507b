package unifiedplan

import client.MediaUnifiedPlanClient
import com.shepeliev.webrtckmp.TrackEvent
import setup.PlanSetup

/** Hands each remote track event of the handler's connection to the setup's track callback. */
class TrackEventCollector(
    private val plan: MediaUnifiedPlanClient,
    private val setup: PlanSetup
) : suspend (TrackEvent) -> Unit {
    override suspend fun invoke(event: TrackEvent) {
        plan.platform.log("RtkMediaClient: MediaUnifiedPlan: onTrack ${event.track?.id}")
        setup.onTrack(event)
    }
}
