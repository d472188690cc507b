// A stand-in for the meeting server: the preset "requester", a participant who must ask for the
// stage and wait for a host to grant or deny it.
package meetingserver

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** Adds the "requester" preset, whose stage access is CAN_REQUEST. */
fun SocketHub.registerStageRequests() = server.state.locked {
    val requester = Presets.of("requester")
    val permissions = requester["permissions"]!!.jsonObject
    presets.getOrPut("requester") { JsonObject(requester + ("permissions" to JsonObject(permissions + ("stage_access" to JsonPrimitive("CAN_REQUEST"))))) }
}
