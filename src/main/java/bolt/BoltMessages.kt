package bolt

import app.datachannel.DCMessage
import app.datachannel.MessageType
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Tags a data-channel message with the bolt of the request it answers.
 */
object BoltMessages {
    /**
     * Returns [message] with "_bolt" {id, type, version} in its payload. A bolt already present
     * keeps its type; otherwise the message is marked as a RESPONSE.
     */
    fun withBolt(id: String, message: DCMessage): DCMessage {
        val type = message.payload["_bolt"]?.jsonObject?.get("type") ?: JsonPrimitive(MessageType.RESPONSE.toString())
        val bolt = buildJsonObject {
            put("id", id)
            put("type", type)
            put("version", JsonPrimitive(1.0))
        }
        return DCMessage(message.type, message.payload + ("_bolt" to bolt))
    }
}
