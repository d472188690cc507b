// A stand-in for the meeting server: plugins offered with every field the user's plugin list
// (GET /v2/plugins/user) carries, so the app can read them.
package meetingserver

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Offers the plugins [pluginIds] to every meeting of the server, as the user's plugins. */
fun MeetingServer.offerPlugins(pluginIds: List<String>) = state.locked {
    pluginIds.forEach { id ->
        plugins += buildJsonObject {
            put("id", id); put("name", id); put("description", "The $id plugin"); put("picture", "$apiBaseUrl/plugins/$id.png")
            put("baseURL", "$apiBaseUrl/plugins/$id"); put("organizationId", "org-1"); put("private", false)
            put("published", true); put("staggered", false); put("type", "PLUGIN")
            put("createdAt", "2024-01-01T00:00:00Z"); put("updatedAt", "2024-01-01T00:00:00Z")
        }
    }
}
