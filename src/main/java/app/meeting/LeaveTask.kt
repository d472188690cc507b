package app.meeting

import app.functions.NoArgFunction
import app.functions.OneArgFunction
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Leaves the room (the controller closes it, disconnects and drops the listeners) and marks it
 * "left", then tells [onSuccess]; a failure of the leave goes to [onError] and leaves the state as
 * it was.
 */
class LeaveTask(
    private val client: MeetingClient,
    private val onSuccess: NoArgFunction,
    private val onError: OneArgFunction,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            client.controller.leaveRoom()
        } catch (e: Exception) {
            onError(e)
            return
        }
        client.components.room.state.value = "left"
        onSuccess()
    }
}
