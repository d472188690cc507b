/*
 * Enables the session's audio, then passes that result and the listener to observeForActivity on
 * the participant's scope.
 */
package app.self

import app.result.observeForActivity
import app.stage.ClientSetupHandler

public suspend fun requestRoomStateCoroutine(participant: SelfParticipantState, listener: ClientSetupHandler) {
    val result = participant.session.enableAudio()
    participant.scope.observeForActivity(result, listener)
}
