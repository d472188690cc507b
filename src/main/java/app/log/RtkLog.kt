/*
 * One log record with a numeric id, a message, timestamp text, a level and optional string
 * attributes, serialized by RtkLogSerializer.
 */
package app.log

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = RtkLogSerializer::class)
data class RtkLog(
    val id: Int,
    val message: String,
    val loggedAt: String,
    val level: LogLevel2,
    val attrs: Map<String, String>?,
) {
    /**
     * Flattens the record to strings, writing the level by its enum name; null attrs add no
     * entries.
     */
    fun toFields(): Map<String, String> = buildMap<String, String>() {
        put("id", id.toString())
        put("message", message)
        put("loggedAt", loggedAt)
        put("level", level.name)
        // attribute entries override the fixed fields on key collision
        putAll(attrs ?: emptyMap())
    }

    companion object {
        /**
         * Slots follow property order; only level (3) and attrs (4) need serializers, and each is
         * created lazily once.
         */
        val typeSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { LogLevel2.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { MapSerializer(String.serializer(), String.serializer()) },
        )
    }
}
