/*
 * Invoked with a PollEvents, pushes the controller's current polls list through its
 * sendPollUpdates.
 */
package app.poll

import app.events2.PollEvents

class PollCallback(
    val poll: PollsController,
    val status: Int,
) : (PollEvents) -> Unit {
    override fun invoke(it: PollEvents) {
        it.sendPollUpdates(poll.polls)
    }
}
