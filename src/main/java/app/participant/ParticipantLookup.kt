/*
 * Looks up the given id in the waiting room of the host's waitlist and rejects that waitlisted
 * request; when no one there has the id, nothing happens.
 */
package app.participant

import app.media.MediaHub as HostController
import app.waitingroom.WaitlistController

internal suspend fun lookupParticipant(hostController: HostController, participantId: String) {
    val waitlist = hostController.waitlistManager as WaitlistController
    val waitingRoom = waitlist.waitingRoom
    val participant = waitingRoom.firstOrNull { it.participantId == participantId }
    if (participant != null) {
        waitlist.rejectWaitlistedRequest(participant)
    }
}
