/*
 * Sends the current poll list as one "onPollUpdates" event. It clears and refills the shared
 * payload target, maps each poll with toMap in list order, and passes payload.argumentMap() to the
 * bridge.
 */
package app.events2

import app.events.EventPayload
import app.events.EventSender
import app.poll.Poll
import meeting.events.EventListener

class PollEvents(val bridge: EventSender) : EventListener  {
    val payload = EventPayload()

    fun sendPollUpdates(pollItems: ArrayList<Poll>) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onPollUpdates" }
            .also {
                it["args"] = mapOf(
                    "pollItems" to pollItems.map { f -> f.toMap() })
            }
            .also { bridge.onEvent(payload.argumentMap()) }
    }
}
