// A stand-in for the meeting server: plugins offered with every field the user's plugin list
// (GET /v2/plugins/user) carries, so the app can read them, and the preset "participant"'s access
// to them.
package meetingserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Offers the plugins [pluginIds] to every meeting of the server, as the user's plugins; the preset
 * "participant" may only view those of [viewOnly] (its plugins config gives them VIEW_ONLY).
 */
@JvmOverloads
fun MeetingServer.offerPlugins(pluginIds: List<String>, viewOnly: List<String> = emptyList()) = state.locked {
    pluginIds.forEach { id ->
        plugins += buildJsonObject {
            put("id", id); put("name", id); put("description", "The $id plugin"); put("picture", "$apiBaseUrl/plugins/$id.png")
            put("baseURL", "$apiBaseUrl/plugins/$id"); put("organizationId", "org-1"); put("private", false)
            put("published", true); put("staggered", false); put("type", "PLUGIN")
            put("createdAt", "2024-01-01T00:00:00Z"); put("updatedAt", "2024-01-01T00:00:00Z")
        }
    }
    if (viewOnly.isEmpty()) return@locked
    val preset = presets["participant"] ?: Presets.of("participant")
    val permissions = preset["permissions"]!!.jsonObject
    val access = permissions["plugins"]!!.jsonObject
    val config = JsonObject(access["config"]!!.jsonObject + viewOnly.associateWith { buildJsonObject { put("access_control", "VIEW_ONLY") } })
    presets["participant"] = JsonObject(preset + ("permissions" to JsonObject(permissions + ("plugins" to JsonObject(access + ("config" to config))))))
}
