/*
 * Reports stage events through the bridge. One event carries the list of participants asking for
 * stage access, and the other carries a change of the local stage status. Both rebuild the shared
 * payload in order: clear, then name, then args, and then the send.
 */
package app.events2

import app.participant.Participant
import app.events.EventPayload
import app.events.EventSender
import app.stage.StageParticipant
import meeting.events.EventListener
import java.util.concurrent.CopyOnWriteArrayList

class StageEvents(val bridge: EventSender): EventListener {
    val payload = EventPayload()

    /**
     * The list is mapped into per-participant maps at the moment of the call, so the event
     * reflects that snapshot of the list.
     */
    fun sendAccessRequests(accessRequests: CopyOnWriteArrayList<Participant>) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onStageAccessRequestsUpdated" }
            .also {
                it["args"] = mapOf(
                    "accessRequests" to accessRequests.map { f -> f.toMap() }
                )
            }
            .also { bridge.onEvent(payload.argumentMap()) }
    }

    fun sendStageStatusUpdate(oldStatus: StageParticipant, newStatus: StageParticipant) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onStageStatusUpdated" }
            .also {
                // Both statuses are sent by their name strings rather than as objects.
                it["args"] = mapOf(
                    "oldStatus" to oldStatus.name,
                    "newStatus" to newStatus.name
                )
            }
            .also { bridge.onEvent(payload.argumentMap()) }
    }
}
