/*
 * Converts between kotlinx.serialization JSON elements and plain Kotlin values, in both
 * directions. toJavaObject walks an element recursively, turning objects into maps, arrays into
 * lists and primitives into comparable values. toJsonElement goes the other way and relies on
 * toJsonObject for maps. Values it cannot represent become null and are dropped from their
 * enclosing list or object, so one bad value does not sink the whole conversion.
 */
package app.bridge

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

internal fun toJavaObject(jsonElement: JsonElement): Any? = when (jsonElement) {
    is JsonNull -> null
    is JsonPrimitive -> jsonElement.toComparablePrimitive()
    is JsonObject -> jsonElement.entries.associate { (k, v) -> k to toJavaObject(v) }
    is JsonArray -> jsonElement.map { toJavaObject(it) }
}


// Tries each primitive type in turn; the last attempt wraps the value as an unsigned int.
internal fun JsonPrimitive.toComparablePrimitive(): Comparable<*>? = when {
    // A quoted JSON string stays a String even when its text looks numeric, so "42" remains "42".
    isString -> content
    else -> booleanOrNull
        ?: intOrNull
        ?: doubleOrNull
        ?: floatOrNull
        ?: longOrNull
        ?: try {
            int.toUInt()
        } catch (e: NumberFormatException) {
            null
        }
}


/**
 * Any exception thrown during conversion turns the whole result into null.
 */
internal fun Any?.toJsonElement(): JsonElement? = try {
    when (this) {
        null -> JsonNull

        is Map<*, *> -> toJsonObject()

        is List<*> -> map { it.toJsonElement() }.filterNotNull()
            .let(::JsonArray)

        is Array<*> -> map { it.toJsonElement() }.filterNotNull()
            .let(::JsonArray)

        is Boolean -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Char -> JsonPrimitive(this.toString())
        is Number -> JsonPrimitive(this)
        else -> null
    }
} catch (e: Exception) {
    null
}

/**
 * Non-String keys and entries whose values cannot be converted are skipped, but a null value is
 * kept, because it becomes JsonNull.
 */
internal fun Map<*, *>.toJsonObject(): JsonObject = filterKeys { it is String }
    .mapNotNull {
        val key = it.key as? String ?: return@mapNotNull null
        val entryJsonElement = it.value.toJsonElement() ?: return@mapNotNull null
        Pair(key, entryJsonElement)
    }.toMap()
    .let(::JsonObject)
