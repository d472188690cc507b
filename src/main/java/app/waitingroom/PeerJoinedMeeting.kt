/*
 * Wraps one peer id as a WaitingRoomEvent, with data-class value equality.
 */
package app.waitingroom

data class PeerJoinedMeeting(
    val peerId: String,
) : WaitingRoomEvent
