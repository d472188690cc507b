// Short name of kotlinx-serialization's JsonElementBuildersKt put helpers, over the short-name
// builder T8.B_2: a = put(key, Boolean?), b = put(key, String?), c = put "flags" as a nested object
// filled by action (the participant flags, as participant.BaseParticipant.toMap nests them).
package app.bridge

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

object P5 {
    @JvmStatic
    fun a(builder: T8.B_2, key: String, value: Boolean?): JsonElement? = builder.b(JsonPrimitive(value), key)

    @JvmStatic
    fun b(builder: T8.B_2, key: String, value: String?): JsonElement? = builder.b(JsonPrimitive(value), key)

    @JvmStatic
    fun c(builder: T8.B_2, action: (JsonObjectBuilder) -> Any?): JsonElement? =
        builder.b(buildJsonObject { action(this) }, "flags")
}
