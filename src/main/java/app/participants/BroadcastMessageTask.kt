package app.participants

import app.room.BroadcastMessage
import buffer.ByteString
import socket.SocketEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sends a message of [type] with [payload] (as a JSON object) to everyone in the room
 * (BROADCAST_MESSAGE); values that are not strings, numbers, booleans, maps or lists are sent as
 * their text.
 */
class BroadcastMessageTask(
    private val participants: ParticipantsScope,
    private val type: String,
    private val payload: Map<String, Any?>,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val json = MessageJson.toJson(payload)
        val message = BroadcastMessage(type, ByteString.of(*json.toString().toByteArray()), System.currentTimeMillis())
        participants.socket.send(SocketEvent.BROADCAST_MESSAGE.id, BroadcastMessage.ADAPTER.encode(message), null)
        return null
    }
}
