/*
 * Wraps emitting one participant into the owner's connectionActions as a callable suspend
 * function.
 */
package app.meeting

import app.socket.Participant

internal class EmitToFlow(
    private val owner: MeetingController,
    private val participant: Participant,
) : SuspendFunction<Unit> {
    override suspend fun invoke() {
        owner.connectionActions.emit(participant)
    }
}
