/*
 * Sends a "onWaitListParticipantAccepted" event carrying the accepted participant's map form. It
 * clears and refills the shared payload target, then sends payload.argumentMap() through the
 * bridge.
 */
package app.events2

import app.participant.Participant
import app.events.EventPayload
import app.events.EventSender
import meeting.events.EventListener

class WaitListEvents(val bridge: EventSender): EventListener {
    val payload = EventPayload()

    fun sendWaitListParticipantAccepted(participant: Participant) {
        payload
        .target
        .also { it.clear() }
        .also { it["name"] = "onWaitListParticipantAccepted" }
        .also {
            it["args"] = mapOf(
                "participant" to participant.toMap()
            )
        }
        .also { bridge.onEvent(payload.argumentMap()) }
    }
}
