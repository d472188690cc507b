package app.events2

import app.events.EventPayload
import app.events.EventSender
import app.recording.RecordingState

/** Sends the recording controller's state changes to Dart (the role of ActionDispatcher kind 6). */
class RecordingEvents(val bridge: EventSender) {
    val payload = EventPayload()

    fun sendRecordingStateChanged(oldState: RecordingState, newState: RecordingState) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onRecordingStateChanged" }
            .also { it["args"] = hashMapOf("oldState" to oldState.toMap(), "newState" to newState.toMap()) }
            .also { bridge.onEvent(payload.argumentMap()) }
    }
}
