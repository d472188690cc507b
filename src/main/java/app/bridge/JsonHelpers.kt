package app.bridge

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put

/**
 * kotlinx-serialization's JsonObjectBuilder.put under the name the Java-style callers use; a
 * null value is written as JSON null.
 */
object JsonHelpers {
    @JvmStatic
    fun put(builder: JsonObjectBuilder, key: String, value: Boolean?) = builder.put(key, value)

    @JvmStatic
    fun put(builder: JsonObjectBuilder, key: String, value: Number?) = builder.put(key, value)

    @JvmStatic
    fun put(builder: JsonObjectBuilder, key: String, value: String?) = builder.put(key, value)
}
