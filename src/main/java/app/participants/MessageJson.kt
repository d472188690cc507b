package app.participants

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Dart's message maps as JSON: maps, lists, strings, numbers and booleans as such, null as null. */
object MessageJson {
    fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
        is List<*> -> JsonArray(value.map { toJson(it) })
        else -> JsonPrimitive(value.toString())
    }

    /** JSON text back as Dart's values: objects as maps, arrays as lists, numbers as Long or Double. */
    fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonNull -> null
        is JsonObject -> HashMap(element.mapValues { fromJson(it.value) })
        is JsonArray -> element.map { fromJson(it) }
        is JsonPrimitive -> if (element.isString) element.content
            else element.content.toBooleanStrictOrNull() ?: element.content.toLongOrNull() ?: element.content.toDoubleOrNull()
    }
}
