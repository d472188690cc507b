package app.room

import app.coroutines.scope.TaskScope
import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Ends the meeting for everyone: removes every participant through the host controls (KICK_ALL,
 * refused without the kick right) and, when that succeeded, marks the room "ended". Returns the
 * host controls' result.
 */
class EndMeetingTask(
    private val room: Pair<RoomStore, TaskScope>,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val store = room.first
        BatchLogger.info("DorraDorMeeting.endMeeting", null)
        val result = store.hostControls.kickAll()
        if (result is W3.h_2) {
            store.state.value = "ended"
        }
        return result
    }
}
