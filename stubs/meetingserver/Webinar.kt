// A stand-in for the meeting server: the kind of meeting (the view type its presets carry, kept
// per meeting in the state slot "viewType"), the preset "viewer" that may not ask for the stage,
// and the plugins the server offers.
package meetingserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** GROUP_CALL, WEBINAR, LIVESTREAM or AUDIO_ROOM; read and written under the state's lock. */
var Meeting.viewType: String
    get() = state["viewType"] as String? ?: "GROUP_CALL"
    set(value) { state["viewType"] = value }

/** The preset as this meeting serves it: its config's view type is the meeting's. */
fun Meeting.viewed(preset: JsonObject): JsonObject {
    val config = preset["config"]?.jsonObject ?: return preset
    return JsonObject(preset + ("config" to JsonObject(config + ("view_type" to JsonPrimitive(viewType)))))
}

/** Adds the "viewer" preset, a participant who may not ask for the stage. */
fun SocketHub.registerWebinar() = server.state.locked {
    val viewer = Presets.of("viewer")
    val permissions = viewer["permissions"]!!.jsonObject
    presets.getOrPut("viewer") { JsonObject(viewer + ("permissions" to JsonObject(permissions + ("stage_access" to JsonPrimitive("NOT_ALLOWED"))))) }
}

/** Makes every meeting of the server a [viewType] meeting offering the plugins [pluginIds]. */
fun MeetingServer.setUpMeetings(viewType: String, pluginIds: List<String>) = state.locked {
    meetings.values.forEach { it.viewType = viewType }
    pluginIds.forEach { id -> plugins += buildJsonObject { put("id", id); put("name", id); put("baseURL", "$apiBaseUrl/plugins/$id") } }
}
