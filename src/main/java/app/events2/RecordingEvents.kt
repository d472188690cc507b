package app.events2

import app.recording.RecordingState

/**
 * Sends the recording controller's state changes to Dart on the recording channel's emitter (the
 * role of ActionDispatcher kind 6, whose session holder is the SessionEmitter).
 */
fun SessionEmitter.sendRecordingStateChanged(oldState: RecordingState, newState: RecordingState) {
    payload.target.clear()
    payload.target["name"] = "onRecordingStateChanged"
    payload.target["args"] = hashMapOf("oldState" to oldState.toMap(), "newState" to newState.toMap())
    channel.onEvent(payload.argumentMap())
}
