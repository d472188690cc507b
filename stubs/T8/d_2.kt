// Short name of kotlinx-serialization's Json as the app calls it: c = encodeToString,
// d = parseToJsonElement.
package T8

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

class d_2(@JvmField val json: Json = Json) {
    fun <T> c(serializer: SerializationStrategy<T>, value: T): String = json.encodeToString(serializer, value)

    fun d(string: String): JsonElement = json.parseToJsonElement(string)
}
