package app.chat3

import app.chat.SendChatMessageToPeersResponse
import app.chat.SendChatMessageToRoomResponse
import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket.SocketListener

/**
 * Receives the server's push of a sent chat message: kind 1 for a room message
 * (SendChatMessageToRoomResponse), kind 0 for a message to peers (SendChatMessageToPeersResponse).
 * The message is converted and added to the handler's list on [scope]; a frame without a message
 * or one that fails to decode or convert is logged and dropped.
 */
class SendMessageHandler(
    private val scope: CoroutineScope,
    private val handler: ChatSocketHandler,
    private val kind: Int,
) : SocketListener {
    override fun onEvent(message: String, eventCode: Int, data: ByteArray?) {
        if (data == null) return
        val model = try {
            val proto = when (kind) {
                1 -> SendChatMessageToRoomResponse.ADAPTER.decode(data).message
                else -> SendChatMessageToPeersResponse.ADAPTER.decode(data).message
            } ?: return
            with(handler) { proto.toChatMessageModel() }
        } catch (e: Exception) {
            BatchLogger.errorWithException("SendMessageHandler::onEvent::error", e)
            return
        }
        scope.launch { handler.onMessageReceived(model) }
    }
}
