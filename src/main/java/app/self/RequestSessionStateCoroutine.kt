/*
 * Enables the session's video, then passes that result and the listener to observeForActivity on
 * the participant's scope.
 */
package app.self

import app.result.observeForActivity
import app.stage.ClientSetupHandler

public suspend fun requestSessionStateCoroutine(participant: SelfParticipantState, listener: ClientSetupHandler) {
    val result = participant.session.enableVideo()
    participant.scope.observeForActivity(result, listener)
}
