package app.participants

import app.media.MediaHub
import app.participant.lookupParticipant
import app.waitingroom.WaitlistController

/**
 * The waiting room over the waitlist controller. The controller has no reject-all request, so
 * everyone is turned away one request each, over a copy of the list (each rejection changes it).
 */
class ControllerWaitingRoom(
    private val controller: WaitlistController,
    /** The room's participants (MediaHub kind 5), whose waitlist turns one request away. */
    private val participants: MediaHub,
) : WaitingRoom {
    override suspend fun accept(participantId: String) {
        val waiting = controller.waitingRoom.firstOrNull { it.id == participantId } ?: return
        controller.acceptWaitlistedRequest(waiting)
    }

    override suspend fun reject(participantId: String) = lookupParticipant(participants, participantId)

    override suspend fun acceptAll() {
        controller.acceptAllWaitingRequests()
    }

    override suspend fun rejectAll() {
        for (waiting in controller.waitingRoom.toList()) {
            controller.rejectWaitlistedRequest(waiting)
        }
    }
}
