package app.meta

import app.log.BatchLogger
import app.room.BroadcastMessage
import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType
import app.spotlight.spotlightMessage
import kotlinx.coroutines.CoroutineScope
import socket.SocketEvent
import kotlin.coroutines.Continuation

/**
 * Shows the tab [id] of [type] to everyone: the room gets a "spotlight" broadcast (the message the
 * spotlight handler reads: the sender's userId and currentTab {id, type}), and the local state is
 * set at once (the room does not echo a broadcast to its sender). A send that throws is logged
 * and leaves the local state as it was.
 */
class SyncTabTask(
    private val meta: MeetingMeta,
    private val id: String,
    private val type: ActiveTabType,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val message = spotlightMessage(meta.userId, id, type)
        try {
            meta.socket.send(SocketEvent.BROADCAST_MESSAGE.id, BroadcastMessage.ADAPTER.encode(message), null)
        } catch (e: Exception) {
            BatchLogger.errorWithException("DorraDorMeta::syncTab::failed", e)
            return
        }
        meta.activeTab?.state?.value = ActiveTab(id, type, meta.userId)
    }
}
