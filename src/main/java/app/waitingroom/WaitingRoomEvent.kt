package app.waitingroom

/**
 * What the waiting-room socket listener hands to WaitlistUpdateHandler: the whole list, or a
 * peer that has left the waiting room for the meeting.
 */
sealed interface WaitingRoomEvent

/**
 * The full waiting list as the server last sent it.
 */
data class WaitingRoomSnapshot(
    val participants: List<WaitlistedParticipant>,
) : WaitingRoomEvent
