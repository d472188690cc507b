/*
 * Rewrites the payload's target map in place with an event name and the poll's map, then sends the
 * payload's argumentMap to the bridge.
 */
package app.poll

import app.events2.PollEvents

class PollUpdateHandler(
    val poll: Poll,
    val status: Int,
) : (PollEvents) -> Unit {
    override fun invoke(it: PollEvents) {
        val payload = it.payload
        val map = payload.target

        map.clear()
        // Status 0 gives onNewPoll; any other status gives onPollUpdate.
        map["name"] = when (status) {
            0 -> "onNewPoll"
            else -> "onPollUpdate"
        }
        map["args"] = mapOf(
            "poll" to poll.toMap(),
        )

        it.bridge.onEvent(payload.argumentMap())
    }
}
