package app.plugin.command

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The "peerIds" of a plugin request, in order. Null when the key is missing, is not an array, or
 * holds anything but strings, so the caller drops the request.
 */
fun parsePeerIds(data: JsonObject): List<String>? {
    val array = data["peerIds"] as? JsonArray ?: return null
    return array.map { element ->
        val primitive = element as? JsonPrimitive
        if (primitive == null || !primitive.isString) return null
        primitive.content
    }
}
