/*
 * Rebuilds the local waitlist after joining a room by clearing it first, then fetching and
 * applying the waitlisted participants. A failed fetch is only logged, leaving the list empty.
 */
package app.waitingroom

import app.log.BatchLogger

class RoomJoinedHandler(private val waitlistController: WaitlistController) {
    suspend fun handle() {
        waitlistController.waitingRoom.clear()
        try {
            val participants = waitlistController.requestHandler.fetchWaitlistedParticipants()
            waitlistController.updateWaitlist(participants)
        } catch (e: Exception) {
            BatchLogger.errorWithException(
                "WaitlistController::onRoomJoined::failed to get waitlisted participants",
                e
            )
        }
    }
}
