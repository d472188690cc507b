/*
 * Disables the session's video, then passes that result and onResult to observeForActivity on the
 * participant's own scope.
 */
package app.self

import app.result.Result
import app.result.observeForActivity
import org.json.JSONObject

public suspend fun requestMeetingStateCoroutine(participant: SelfParticipantState, onResult: (Result<JSONObject>) -> Unit) {
    val result = participant.session.disableVideo()
    participant.scope.observeForActivity(result, onResult)
}
