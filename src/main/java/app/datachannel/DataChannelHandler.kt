package app.datachannel

import app.log.BatchLogger
import app.plugin3.DataChannelWrapper
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

internal class DataChannelHandler(
    val connection: DataChannelWrapper,
    private val logger: Logger,
) {

    val pendingRequests: MutableMap<String, CompletableDeferred<DCMessage>> = mutableMapOf()
    val lock = ReentrantLock()
    val chunkBuffers = mutableMapOf<String, MutableList<DCMessageChunked?>>()

    val id: String
        get() = connection.label

    fun processMessage(dcMessageChunked: DCMessageChunked): DCMessage? {
        val pendingRequests = this.pendingRequests
        val chunkBuffers = this.chunkBuffers

        val messageId = dcMessageChunked.id
        val chunkCount = dcMessageChunked.count
        val chunkIndex = dcMessageChunked.chunkIndex
        if (chunkCount <= 0 || chunkIndex < 0 || chunkIndex >= chunkCount) {
            BatchLogger.w("DC.processMessage::invalid chunk $chunkIndex of $chunkCount for message $messageId", null)
            return null
        }
        val chunks =
            lock.withLock {
                val buffer = chunkBuffers.getOrPut(messageId) { MutableList(chunkCount) { null } }
                if (buffer.size != chunkCount) {
                    BatchLogger.w("DC.processMessage::chunk count mismatch for message $messageId", null)
                    return null
                }
                buffer.set(chunkIndex, dcMessageChunked)
                buffer.toList()
            }

        if (chunks.size != chunkCount) {
            return null
        }
        // Wait until every chunk of the message has arrived
        if (chunks.any { it == null }) {
            return null
        }
        val completeMessageData = chunks.joinToString("") { it!!.data }

        lock.withLock { chunkBuffers.remove(messageId) }

        val completeMessage =
            try {
                Json.decodeFromString(DCMessage.serializer(), completeMessageData)
            } catch (e: Exception) {
                BatchLogger.w("DC.processMessage::incoming message corrupted $e", null)
                val pendingRequest = lock.withLock { pendingRequests[messageId] }
                pendingRequest?.completeExceptionally(Exception("Response data for request $messageId corrupted"))
                return null
            }

        when (completeMessage.type) {
            "_bolt", "handshake" -> {
                // Random 8-character id when the message carries none
                val requestId =
                    completeMessage.toBolt()?.id
                        ?: (1..8)
                            .map { ('a'..'z') + ('0'..'9') }
                            .flatten()
                            .shuffled()
                            .take(8)
                            .joinToString("")

                val payload = mapOf("message" to JsonPrimitive("pong"))
                val response = BoltFactory.attachBoltId(requestId, DCMessage("_bolt", payload))
                connection.send(Json.encodeToString(DCMessage.serializer(), response).encodeToByteArray())
                return null
            }
            else -> {
                val request = completeMessage.toBolt()?.id
                if (request != null) {
                    var pendingRequest =
                        lock.withLock {
                            pendingRequests[request]
                        }
                    if (pendingRequest != null) {
                        processResponse(pendingRequest, completeMessage)
                        return null
                    } else {
                        return completeMessage
                    }
                } else {
                    return completeMessage
                }
            }
        }
    }

    private fun processResponse(
        pendingRequest: CompletableDeferred<DCMessage>,
        message: DCMessage,
    ) {
        logger.d("DC.processResponse::request id: ${message.toBolt()?.id}, complete response: $message")

        when (message.type) {
            "error" -> {
                val errorMessage = message.payload["error"]
                val exception =
                    Exception(
                        if (errorMessage is JsonPrimitive) {
                            errorMessage.contentOrNull ?: "Error response for request ${message.toBolt()?.id}"
                        } else {
                            "Error response for request ${message.toBolt()?.id}"
                        },
                    )
                pendingRequest.completeExceptionally(exception)
            }
            else -> {
                val payload = message.payload.toMutableMap()
                payload.remove("_bolt")

                val payloadModified =
                    DCMessage(
                        message.type,
                        payload.toMap(),
                    )

                pendingRequest.complete(payloadModified)
            }
        }
    }

    suspend fun sendMessage(
        connectionId: String,
        message: DCMessage,
    ) {
        withContext(Dispatchers.IO) {
            BoltSendCoroutine(connectionId, message, this@DataChannelHandler)
        }
    }

    suspend fun reportError(
        target: String,
        err: Exception,
    ) {
        withContext(Dispatchers.IO) {
            SendErrorCoroutine(err, target, this@DataChannelHandler)
        }
    }
}
