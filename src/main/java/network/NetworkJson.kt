/*
 * Shares one Json instance for the API's encoding and decoding; encodeToString only forwards to
 * it.
 */
package network

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * The JSON configuration of the meeting API's requests and responses.
 */
object NetworkJson {
    @JvmField
    val json = Json {
        // Null or unknown enum input falls back to the property's default.
        coerceInputValues = true
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
        // Fields typed Any go through AnyJsonSerializer.
        serializersModule = SerializersModule { contextual(Any::class, AnyJsonSerializer) }
    }

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)
}
