package app.meeting

import app.callbacks.Completion
import app.callbacks.ResultListener
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Releases the meeting (what leave does, plus the media client and the event bus): [listener] is
 * told on success, [completion] gets the error on failure.
 */
class ReleaseTask(
    private val client: MeetingClient,
    private val listener: ResultListener,
    private val completion: Completion,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.controller.release(
            {
                client.components.room.state.value = "left"
                listener()
            },
            { error: Any? -> completion(error) },
        )
    }
}
