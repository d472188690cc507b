package app.meta

import app.coroutines.scope.TaskScope
import app.network.models.MeetingType
import socket.SocketService

/**
 * The meeting's metadata as the bridge reads it: its id, title and start time, its type, the tab
 * shown to everyone, and what a tab sync needs (the local user's id, the room socket and the
 * scope the sync runs on).
 */
class MeetingMeta(
    val meetingId: String,
    val info: MeetingDetails,
    private val type: MeetingType,
    val activeTab: ActiveTabState?,
    val userId: String,
    val socket: SocketService,
    val scope: TaskScope,
) {
    fun meetingType(): MeetingType = type
}
