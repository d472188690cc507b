/*
 * Reports a failure over the data channel by sending an "error" DCMessage that carries the
 * exception text and a "_bolt" object marking it as a RESPONSE to the given id, on the Default
 * dispatcher.
 */
package app.datachannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

suspend fun CoroutineScope.sendError(exception: Exception, id: String, handler: DataChannelHandler) {
    // A null exception message becomes JsonNull under "error", and no timestamp is written, so the
    // Bolt that DCMessage.bolt reads back has a null timestamp.
    val message = DCMessage(
        "error", mapOf(
            "error" to JsonPrimitive(exception.message),
            "_bolt" to buildJsonObject {
                put("id", id)
                put("type", MessageType.RESPONSE.toString())
                put("version", JsonPrimitive(1.0))
            }
        )
    )
    withContext(Dispatchers.Default) {
        handler.send(message)
    }
}
