package network

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * The JSON configuration of the meeting API's requests and responses.
 */
object NetworkJson {
    @JvmField
    val json = Json {
        coerceInputValues = true
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)
}
