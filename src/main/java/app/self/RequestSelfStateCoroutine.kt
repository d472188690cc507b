/*
 * Disables the session's audio, then passes that result and onResult to observeForActivity on the
 * participant's own scope.
 */
package app.self

import app.result.Result
import app.result.observeForActivity
import org.json.JSONObject

public suspend fun requestSelfStateCoroutine(participant: SelfParticipantState, onResult: (Result<JSONObject>) -> Unit) {
    val result = participant.session.disableAudio()
    participant.scope.observeForActivity(result, onResult)
}
