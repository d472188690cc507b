// Short name of kotlinx-serialization's JsonObjectBuilder: b(element, key) = put(key, element),
// a() = build. A later put of the same key replaces the earlier value.
package T8

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class B_2 {
    private val content = LinkedHashMap<String, JsonElement>()

    fun b(element: JsonElement, key: String): JsonElement? = content.put(key, element)

    fun a(): JsonObject = JsonObject(LinkedHashMap(content))
}
