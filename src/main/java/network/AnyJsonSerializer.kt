/*
 * Converts untyped values to and from JSON trees by hand: serialize builds a JsonElement and hands
 * it to the JSON encoder, and deserialize rebuilds plain Kotlin values from one. Both casts mean
 * it works only with the Json format.
 */
package network

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * The contextual serializer for values typed Any (a plugin preset's config): JSON objects become
 * maps, arrays lists, and primitives strings, booleans, longs or doubles, and back.
 */
object AnyJsonSerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Any) =
        (encoder as JsonEncoder).encodeJsonElement(toJson(value))

    /**
     * A top-level JSON null comes back as JsonNull, since the result cannot be null; nested nulls
     * stay null inside maps and lists.
     */
    override fun deserialize(decoder: Decoder): Any = fromJson((decoder as JsonDecoder).decodeJsonElement()) ?: JsonNull

    /**
     * Map keys pass through toString, so a key 1 becomes "1"; any other unlisted type is written
     * as its string form.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null, JsonNull -> JsonNull
        is JsonElement -> value
        is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        is Iterable<*> -> JsonArray(value.map { toJson(it) })
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }

    private fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> element.mapValues { fromJson(it.value) }
        is JsonArray -> element.map { fromJson(it) }
        is JsonPrimitive -> when {
            // A quoted "42" stays a String; a bare 42 reads as a Long, 1.5 as a Double and true as
            // a Boolean.
            element.isString -> element.content
            else -> element.booleanOrNull ?: element.longOrNull ?: element.doubleOrNull ?: element.content
        }
    }
}
