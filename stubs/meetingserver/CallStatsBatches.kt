// A stand-in for the call-stats backend: POST /v2/callstats/events takes one batch of a peer's
// call-stats events (bearer: the peer's call-stats access token) and records it; while
// refuseCallStats is above 0, that many batches of the meeting are refused with 503 and not
// recorded.
package meetingserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** The meeting's call-stats batches received, in order; each is the posted JSON. */
@Suppress("UNCHECKED_CAST")
val Meeting.callStatsBatches: MutableList<JsonObject>
    get() = state.getOrPut("callstats.batches") { ArrayList<JsonObject>() } as MutableList<JsonObject>

internal fun Route.callStatsBatches(server: MeetingServer) {
    post("/v2/callstats/events") {
        val token = call.request.headers["Authorization"]?.removePrefix("Bearer ")?.trim()
        val meeting = server.state.locked { tokens.values.firstOrNull { "stats-${it.id}" == token }?.let { meetings[it.meetingId] } }
        val body = call.receiveText()
        val refused = meeting != null && server.state.locked {
            val left = (meeting.state["callstats.refuse"] as Int?) ?: 0
            if (left > 0) meeting.state["callstats.refuse"] = left - 1
            left > 0
        }
        when {
            meeting == null -> call.respondText("""{"success":false}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)
            refused -> call.respondText("""{"success":false}""", ContentType.Application.Json, HttpStatusCode.ServiceUnavailable)
            else -> {
                server.state.locked { meeting.callStatsBatches += Json.parseToJsonElement(body) as JsonObject }
                call.respondText("""{"success":true}""", ContentType.Application.Json)
            }
        }
    }
}

/** Refuses the next [count] call-stats batches of every meeting. */
fun MeetingServer.refuseCallStats(count: Int) = state.locked { meetings.values.forEach { it.state["callstats.refuse"] = count } }
