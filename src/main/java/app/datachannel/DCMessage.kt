/*
 * Holds a data-channel message as a type string with a JSON payload map, and rebuilds its Bolt
 * metadata from the payload's "_bolt" object each time it is read.
 */
package app.datachannel

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
@SerialName("com.mireto.media.webrtc.datachannel.DCMessage")
data class DCMessage(
    val type: String,
    val payload: Map<String, JsonElement>
) {

    // Bolt metadata carried in the payload under "_bolt", or null when absent.
    val bolt: Bolt?
        get() = payload["_bolt"]?.jsonObject?.let {
            // A missing id becomes an empty string, and a missing or non-numeric version falls
            // back to 1.0. The type is uppercased before valueOf, so "response" maps to RESPONSE,
            // but a missing or unknown type throws IllegalArgumentException, as does a "_bolt"
            // value that is not a JSON object.
            Bolt(
                id = it["id"]?.jsonPrimitive?.contentOrNull ?: "",
                type = MessageType.valueOf(
                    (it["type"]?.jsonPrimitive?.contentOrNull ?: "").uppercase(Locale.ROOT)
                ),
                version = it["version"]?.jsonPrimitive?.contentOrNull?.toDoubleOrNull() ?: 1.0,
                timestamp = it["timestamp"]?.jsonPrimitive?.contentOrNull?.toLongOrNull()
            )
        }
}
