package app.events2

import app.events.EventPayload
import app.events.EventSender

/** Sends a chat channel's updates to Dart as "onChatUpdates" with the list under "updates". */
class ChatEventsEmitter(val bridge: EventSender) {
    val payload = EventPayload()

    fun emit(updates: List<Any?>) {
        payload.target.clear()
        payload.target["name"] = "onChatUpdates"
        payload.target["args"] = mapOf("updates" to updates)
        bridge.onEvent(payload.argumentMap())
    }
}
