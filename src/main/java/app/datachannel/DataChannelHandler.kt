/*
 * Turns the DCMessageChunked pieces that arrive on a data channel back into whole DCMessage
 * objects, and splits outgoing messages the same way. processMessage stores each piece in
 * chunkBuffers under its message id, then joins and decodes the slots once all are filled. A
 * decoded message then takes one of three paths: it is answered with a pong, it completes the
 * deferred waiting in pendingRequests under its bolt id (through processResponse), or it is
 * returned to the caller. Every access to both maps in this class goes through lock, so chunks may
 * arrive on several threads.
 */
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

/**
 * connection supplies id and is where send writes bytes; logger is used only by processResponse,
 * while other warnings go to BatchLogger.
 */
class DataChannelHandler(
    val connection: DataChannelWrapper,
    private val logger: Logger,
) {

    /**
     * Keyed by request id. processMessage looks up entries by bolt id to deliver replies, and by
     * chunk message id to fail a request whose data did not decode; it never removes entries.
     */
    val pendingRequests: MutableMap<String, CompletableDeferred<DCMessage>> = mutableMapOf()
    val lock = ReentrantLock()
    /**
     * One list per message id with count slots; a null slot is a chunk not yet received. The entry
     * is dropped once all slots are filled.
     */
    val chunkBuffers = mutableMapOf<String, MutableList<DCMessageChunked?>>()

    val id: String
        get() = connection.label

    /**
     * Returns null while a message is incomplete, when it is invalid, when it is a ping already
     * answered, or when it is a reply handed to a waiting request; otherwise it returns the
     * decoded message. Example: for count 3, chunks arriving as 1, 0, 2 give buffers
     * [null,c1,null] and [c0,c1,null], each returning null, then the full message.
     */
    fun processMessage(dcMessageChunked: DCMessageChunked): DCMessage? {
        val pendingRequests = this.pendingRequests
        val chunkBuffers = this.chunkBuffers

        val messageId = dcMessageChunked.id
        val chunkCount = dcMessageChunked.count
        val chunkIndex = dcMessageChunked.chunkIndex
        // Checked before MutableList(chunkCount) and set, which would otherwise throw. For
        // example, count 3 with index 3 is dropped here.
        if (chunkCount <= 0 || chunkIndex < 0 || chunkIndex >= chunkCount) {
            BatchLogger.w("DC.processMessage::invalid chunk $chunkIndex of $chunkCount for message $messageId", null)
            return null
        }
        val chunks =
            lock.withLock {
                // The first chunk seen for an id fixes the buffer length.
                val buffer = chunkBuffers.getOrPut(messageId) { MutableList(chunkCount) { null } }
                // A chunk that claims a different count for an existing id is dropped, and the
                // buffer stays as it was. The return leaves withLock, which still releases the
                // lock.
                if (buffer.size != chunkCount) {
                    BatchLogger.w("DC.processMessage::chunk count mismatch for message $messageId", null)
                    return null
                }
                // A repeated index overwrites the earlier piece.
                buffer.set(chunkIndex, dcMessageChunked)
                // A snapshot, so the null check and join below run outside the lock.
                buffer.toList()
            }

        if (chunks.size != chunkCount) {
            return null
        }
        // Wait until every chunk of the message has arrived
        if (chunks.any { it == null }) {
            return null
        }
        // Pieces are joined in index order, whatever order they arrived in.
        val completeMessageData = chunks.joinToString("") { it!!.chunk }

        // Removed before decoding, so a corrupt message is not kept, and a later chunk with the
        // same id starts a fresh buffer.
        lock.withLock { chunkBuffers.remove(messageId) }

        val completeMessage =
            try {
                // Reading the bolt metadata checks its type, so a bad one is rejected here too.
                Json.decodeFromString(DCMessage.serializer(), completeMessageData).also { it.bolt }
            } catch (e: Exception) {
                BatchLogger.w("DC.processMessage::incoming message corrupted $e", null)
                // Failing the deferred stored under this id means its awaiting caller gets an
                // exception instead of waiting on.
                val pendingRequest = lock.withLock { pendingRequests[messageId] }
                pendingRequest?.completeExceptionally(Exception("Response data for request $messageId corrupted"))
                return null
            }

        // Pings get a pong tagged with their bolt id. Without one, (1..8) yields eight copies of
        // the 36-character alphabet (288 characters), which are shuffled before the first 8 are
        // taken, so a character may repeat.
        when (completeMessage.type) {
            "_bolt", "handshake" -> {
                // Random 8-character id when the message carries none
                val requestId =
                    completeMessage.bolt?.id
                        ?: (1..8)
                            .map { ('a'..'z') + ('0'..'9') }
                            .flatten()
                            .shuffled()
                            .take(8)
                            .joinToString("")

                val payload = mapOf("message" to JsonPrimitive("pong"))
                val response = bolt.BoltMessages.withBolt(requestId, DCMessage("_bolt", payload))
                // The ping itself is never returned to the caller.
                send(response)
                return null
            }
            else -> {
                // A message whose bolt id matches a waiting request completes that request.
                // Messages with no match, or with no bolt id at all, go back to the caller.
                val request = completeMessage.bolt?.id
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

    /**
     * Writes [message] as JSON and sends it in [CHUNK_SIZE]-character DCMessageChunked pieces, each
     * carrying the message's bolt id (or a fresh one), its index and the piece count.
     */
    fun send(message: DCMessage) {
        val data = Json.encodeToString(DCMessage.serializer(), message)
        // The chunk id is the bolt id when there is one, so the receiver groups the pieces under
        // the same id.
        val messageId = message.bolt?.id ?: java.util.UUID.randomUUID().toString()
        // chunked on an empty string yields no pieces, so one empty piece is sent instead, keeping
        // count at 1, which processMessage requires. Example: 40000 characters become pieces of
        // 16384, 16384 and 7232, with count 3.
        val pieces = if (data.isEmpty()) listOf("") else data.chunked(CHUNK_SIZE)
        pieces.forEachIndexed { index, piece ->
            val chunk = DCMessageChunked(messageId, pieces.size, index, piece)
            // Pieces go out in index order, although the receiving side accepts any order.
            connection.sendData(Json.encodeToString(DCMessageChunked.serializer(), chunk).encodeToByteArray())
        }
    }

    /**
     * An "error" reply fails the deferred. Any other reply completes it with the same type and a
     * copy of the payload without its "_bolt" entry; the original map is not changed.
     */
    private fun processResponse(
        pendingRequest: CompletableDeferred<DCMessage>,
        message: DCMessage,
    ) {
        logger.d("DC.processResponse::request id: ${message.bolt?.id}, complete response: $message")

        when (message.type) {
            "error" -> {
                val errorMessage = message.payload["error"]
                val exception =
                    Exception(
                        if (errorMessage is JsonPrimitive) {
                            // contentOrNull is null for a JSON null, which falls back to the
                            // generic text, as does any non-primitive error value.
                            errorMessage.contentOrNull ?: "Error response for request ${message.bolt?.id}"
                        } else {
                            "Error response for request ${message.bolt?.id}"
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
        // Moves the call to the IO dispatcher and passes this handler to sendBolt.
        withContext(Dispatchers.IO) {
            sendBolt(connectionId, message, this@DataChannelHandler)
        }
    }

    suspend fun reportError(
        target: String,
        err: Exception,
    ) {
        // Like sendMessage, but hands the exception and target to sendError.
        withContext(Dispatchers.IO) {
            sendError(err, target, this@DataChannelHandler)
        }
    }

    /**
     * CHUNK_SIZE counts characters, not bytes, so a piece's encoded size grows with multi-byte
     * characters and with the JSON wrapper added in send.
     */
    companion object {
        /** Characters of serialized message per chunk. */
        const val CHUNK_SIZE = 16 * 1024
    }
}
