package jsonformat

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The JSON codec plugin messages are read and written with: parse turns a plugin payload into a
 * JsonElement, json is the kotlinx Json it uses.
 */
class JsonCodec(@JvmField val json: Json = Json { ignoreUnknownKeys = true }) {
    /** Throws a SerializationException when the text is not JSON. */
    fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    fun stringify(element: JsonElement): String = json.encodeToString(JsonElement.serializer(), element)
}
