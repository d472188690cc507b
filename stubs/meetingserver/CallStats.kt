/*
 * Gives the bearer's peer the token "stats-" plus its id, which the events route matches.
 */
package meetingserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** GET /v2/callstats/credentials: the call-stats access token of the bearer's peer (401 without one). */
internal fun Route.callStats(server: MeetingServer) {
    get("/v2/callstats/credentials") {
        val token = call.request.headers["Authorization"]?.removePrefix("Bearer ")?.trim()
        val peer = server.peerOf(token)
        if (peer == null) {
            call.respondText("""{"success":false,"error":{"code":401,"message":"Unauthorized"}}""", ContentType.Application.Json, HttpStatusCode.Unauthorized)
        } else {
            val body = buildJsonObject { put("data", buildJsonObject { put("accessToken", "stats-${peer.id}") }) }
            call.respondText(body.toString(), ContentType.Application.Json)
        }
    }
}
