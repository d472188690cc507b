/*
 * Applies waiting-room events to the controller. A snapshot replaces the waitlist, and a peer that
 * joined the meeting is taken off it.
 */
package app.waitingroom

import app.participant.ParticipantEventHandler

class WaitlistUpdateHandler(private val waitlistController: WaitlistController) {
    suspend fun handle(event: WaitingRoomEvent) {
        when (event) {
            is WaitingRoomSnapshot -> {
                waitlistController.updateWaitlist(event.participants)
            }

            is PeerJoinedMeeting -> {
                // Only a peer already in the waiting room is removed and announced through emit.
                // An unknown peer id does nothing.
                waitlistController.waitingRoom.find { it.id == event.peerId }
                    ?.let { participant ->
                        waitlistController.waitingRoom.remove(participant)
                        waitlistController.emit(ParticipantEventHandler(participant, 25))
                    }
            }
        }
    }
}
