/*
 * Carries chat traffic for a room over a socket connection, on top of the shared realtime chat
 * controller. Outgoing text, image and file messages are protobuf-encoded and sent either to the
 * whole room or to a chosen set of peers. File details are first packed into a JSON string.
 * History is fetched with one request, and each protobuf message is turned into a text, image or
 * file model by its payload type. Unreadable history entries are logged and dropped, and incoming
 * room and peer messages go to listeners registered at construction.
 */
package app.chat3

import app.chat.ChatMessage as ChatMessageProto
import app.chat.GetChatMessagesResponse
import app.chat.SendChatMessageToPeersRequest
import app.chat.SendChatMessageToRoomRequest
import app.chat2.ChatFileUploader
import app.chat2.ChatMessage
import app.chat2.FileMessage
import app.chat2.ImageMessage
import app.chat2.MessageType
import app.chat2.RateLimiter
import app.chat2.RealtimeChatController
import app.chat2.TextMessage
import app.chatfile.FileMetadata
import app.log.BatchLogger
import client.MediaUnifiedPlanClient
import app.result.Success
import app.self.SelfParticipantState
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.coroutines.CoroutineScope
import buffer.ByteString
import socket.SocketService

class ChatSocketHandler(
    mediaClient: MediaUnifiedPlanClient,
    selfParticipant: SelfParticipantState,
    shouldActivateCamera: Boolean,
    shouldActivateMic: Boolean,
    private val socket: SocketService,
    fileUploader: ChatFileUploader,
    rateLimiter: RateLimiter,
    dispatcherProvider: CoroutineScope,
) : RealtimeChatController(
    mediaClient,
    selfParticipant,
    shouldActivateCamera,
    shouldActivateMic,
    fileUploader,
    rateLimiter,
    dispatcherProvider,
) {
    /**
     * Listeners are registered during construction, one for the room-message code and one for the
     * peer-message code, each given this handler and the coroutine scope.
     */
    init {
        socket.addListener(Bandwidth.SEND_MESSAGE_TO_ROOM.code, SendMessageHandler(dispatcherProvider, this, 1))
        socket.addListener(Bandwidth.SEND_MESSAGE_TO_PEERS.code, SendMessageHandler(dispatcherProvider, this, 0))
    }

    override suspend fun fetchMessages(): List<ChatMessage> {
        // An empty byte array is sent as the request body. A null reply skips decoding and falls
        // through to an empty list rather than failing.
        val responseBytes = socket.request(Bandwidth.GET_MESSAGES.code, ByteArray(0)) as ByteArray?
        responseBytes?.let {
            val response = GetChatMessagesResponse.ADAPTER.decode(it)
            // Each message is converted on its own, so one bad entry does not lose the rest. With
            // three messages where one has an unsupported payload type, that exception is logged
            // and two models are returned.
            return response.messages.mapNotNull { msg ->
                try {
                    msg.toChatMessageModel()
                } catch (e: Exception) {
                    BatchLogger.errorWithException("ChatSocketHandler::getChatMessages::error", e)
                    null
                }
            }
        }
        return emptyList()
    }

    override suspend fun deliverFileMessage(
        fileUrl: String,
        fileName: String,
        fileSize: Long,
        targetUserIds: List<String>,
    ) {
        val metadata = FileMetadata(fileName = fileName, fileSize = fileSize, fileUrl = fileUrl)
        val payload = Json.encodeToString(FileMetadata.serializer(), metadata)
        // An empty target list sends the file to the whole room. Any non-empty list sends it only
        // to those peers plus the sender.
        if (targetUserIds.isNotEmpty()) {
            sendFileToPeers(MessageType.FILE.type, payload, targetUserIds)
        } else {
            sendMessageToRoom(MessageType.FILE.type, payload)
        }
    }

    override suspend fun deliverImageMessage(value: String, id: List<String>) {
        if (id.isNotEmpty()) {
            sendFileToPeers(MessageType.IMAGE.type, value, id)
        } else {
            sendMessageToRoom(MessageType.IMAGE.type, value)
        }
    }

    override suspend fun deliverMessageToPeers(
        value: String,
        targetUserIds: List<String>,
    ) {
        sendMessageToRoom(MessageType.TEXT.type, value)
    }

    private suspend fun sendFileToPeers(
        payloadType: Int,
        payload: String,
        targetUserIds: List<String>,
    ) {
        val combined = ArrayList<String>()
        combined.addAll(targetUserIds)
        // The sender's own id is appended after the targets, so targets [a, b] become [a, b,
        // self]. Duplicates are not removed.
        combined.add(selfParticipant.userId)
        val request =
            SendChatMessageToPeersRequest(combined, payloadType, payload, ByteString.EMPTY)
        val encoded = SendChatMessageToPeersRequest.ADAPTER.encode(request)
        socket.send(Bandwidth.SEND_MESSAGE_TO_PEERS.code, encoded, null)
    }

    private suspend fun sendMessageToRoom(messageType: Int, message: String) {
        val request = SendChatMessageToRoomRequest(messageType, message, ByteString.EMPTY)
        val encoded = SendChatMessageToRoomRequest.ADAPTER.encode(request)
        socket.send(Bandwidth.SEND_MESSAGE_TO_ROOM.code, encoded, null)
    }

    internal fun ChatMessageProto.toChatMessageModel(): ChatMessage {
        val formattedTimestamp = formatTime(this.createdAt)
        // A missing millisecond timestamp becomes 0, while the formatted time comes from the
        // separate createdAt field.
        val epochMillis = this.createdAtMs ?: 0L
        return when (this.payloadType) {
            0 -> TextMessage(
                this.userId,
                this.displayName,
                this.payload,
                formattedTimestamp,
                epochMillis,
                this.targetUserIds,
            )

            1 -> ImageMessage(
                this.userId,
                this.displayName,
                this.payload,
                formattedTimestamp,
                epochMillis,
                this.targetUserIds,
            )

            2 -> {
                // File payloads must be a JSON object with name, size and link keys. A non-object
                // payload, a missing key or a non-numeric size throws here, and fetchMessages
                // catches it and drops that message.
                val json1 = Json.parseToJsonElement(this.payload).jsonObject
                val fileName = json1.getValue("name").jsonPrimitive.content
                val fileSize = json1.getValue("size").jsonPrimitive.long
                val fileUrl = json1.getValue("link").jsonPrimitive.content
                FileMessage(
                    this.userId,
                    this.displayName,
                    fileName,
                    formattedTimestamp,
                    epochMillis,
                    fileUrl,
                    fileSize,
                    this.targetUserIds
                )
            }

            else -> throw UnsupportedOperationException("Message type ${this.payloadType} not supported")
        }
    }
}
