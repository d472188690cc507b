// A stand-in for the meeting server: the HTTP API the meeting SDK calls and the WebSocket its
// socket client speaks, served on an ephemeral port of 127.0.0.1 and answered from ServerState.
package meetingserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import network.NetworkSettings

/**
 * The stand-in. [start] serves it; [useForNetwork] points the app's network settings at it.
 * Meetings and participants are made with [createMeeting] and [addParticipant] (or POST
 * /v2/meetings and /v2/meetings/{id}/participants); the participant's token is what the app is
 * given as its auth token.
 */
class MeetingServer private constructor(pingIntervalMillis: Long) {
    val state = ServerState()
    val sockets = SocketHub(this, pingIntervalMillis)
    /**
     * Key for both the token HMACs and the upload signatures, drawn fresh for each instance, so
     * neither carries over to another MeetingServer.
     */
    private val secret = Random.nextBytes(32)
    private lateinit var server: EmbeddedServer<*, *>

    var port: Int = 0
        private set

    val apiBaseUrl: String get() = "http://127.0.0.1:$port"
    val socketEdgeUrl: String get() = "ws://127.0.0.1:$port"
    val logEndpoint: String get() = "$apiBaseUrl/otel/logs"

    /** Points the app's network settings at this server. */
    fun useForNetwork() {
        NetworkSettings.apiBaseUrl = apiBaseUrl
        NetworkSettings.socketEdgeUrl = socketEdgeUrl
        NetworkSettings.logEndpoint = logEndpoint
        NetworkSettings.locationUrl = "$apiBaseUrl/location"
        NetworkSettings.legacyLocationUrl = "$apiBaseUrl/location-legacy?token=stand-in"
        NetworkSettings.featureFlagsUrl = "$apiBaseUrl/flags/identify"
    }

    fun createMeeting(title: String, orgId: String = "org-1"): Meeting =
        state.locked { Meeting(nextId("meeting"), title, orgId).also { meetings[it.id] = it } }

    /** Adds a participant with the preset [presetName] to the meeting and returns its auth token. */
    fun addParticipant(meetingId: String, name: String, presetName: String = "host"): String = state.locked {
        val meeting = meetings[meetingId] ?: error("no meeting $meetingId")
        val peerId = nextId("peer")
        val token = issueToken(meeting, peerId)
        val peer = PeerState(peerId, nextId("user"), meetingId, name, presetName, token)
        meeting.peers[peerId] = peer
        tokens[token] = peer
        token
    }

    /** A token of three dot-separated parts: header, payload (meetingId, orgId, participantId), HMAC. */
    private fun issueToken(meeting: Meeting, peerId: String): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = buildJsonObject {
            put("meetingId", meeting.id)
            put("orgId", meeting.orgId)
            put("participantId", peerId)
            put("iat", System.currentTimeMillis() / 1000)
        }
        val payload = encoder.encodeToString(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        // Incoming tokens are never checked against this HMAC: peerOf only looks the string up in
        // the tokens map.
        return "$header.$payload." + encoder.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
    }

    /**
     * Percent-encodes the name with spaces as %20, so the upload routes rebuild the same path, and
     * so the same signature, from their decoded name parameter.
     */
    private fun uploadPath(roomUUID: String, id: String, name: String) =
        "uploads/$roomUUID/$id/" + java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20")

    /** The signature a presigned upload location carries for [path]. */
    private fun sign(path: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        // The signature covers only the path, with no method and no expiry, so a put location
        // stays valid for the instance's life.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(path.toByteArray()))
    }

    fun peerOf(token: String?): PeerState? = token?.let { state.locked { tokens[it] } }

    fun stop() {
        sockets.stop()
        // Sockets close first; ktor then gets 100 ms of grace and at most 500 ms in all.
        server.stop(100, 500)
    }

    private fun serve() {
        server = embeddedServer(CIO, port = 0, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                webSocket("/ws") { sockets.session(this) }
                api()
            }
        }.start(wait = false)
        // Port 0 lets the system pick a free port; the URLs above read port 0 until this has run.
        port = runBlocking { server.engine.resolvedConnectors().first().port }
    }

    private fun Route.api() {
        post("/v2/meetings") {
            val body = call.json()
            val meeting = createMeeting(body["title"]?.jsonPrimitive?.content ?: "Meeting")
            call.reply(data(buildJsonObject { put("id", meeting.id); put("title", meeting.title) }))
        }
        post("/v2/meetings/{meetingId}/participants") {
            val body = call.json()
            val meetingId = call.parameters["meetingId"]!!
            if (state.locked { meetings[meetingId] } == null) return@post call.fail(HttpStatusCode.NotFound, "No such meeting")
            val token = addParticipant(meetingId, body["name"]?.jsonPrimitive?.content ?: "Guest",
                body["preset_name"]?.jsonPrimitive?.content ?: "host")
            val peer = peerOf(token)!!
            call.reply(data(buildJsonObject { put("id", peer.id); put("token", token) }))
        }
        authed("GET", "/v2/internals/participant-details") { peer, meeting ->
            val details = state.locked {
                buildJsonObject {
                    put("participant", buildJsonObject {
                        put("id", peer.id); put("name", peer.name); put("customParticipantId", peer.userId)
                        put("organizationId", meeting.orgId); put("picture", JsonNull)
                    })
                    put("preset", meeting.viewed(presets[peer.presetName] ?: Presets.of(peer.presetName)))
                    put("meeting", buildJsonObject { put("title", meeting.title) })
                    put("socket", buildJsonObject { put("base_uri", socketEdgeUrl) })
                }
            }
            call.reply(buildJsonObject { put("success", true); put("data", details) })
        }
        authed("GET", "/v2/plugins/user") { _, _ ->
            val plugins = state.locked { JsonArray(plugins.toList()) }
            call.reply(data(buildJsonObject { put("plugins", plugins) }))
        }
        authed("POST", "/v2/plugins/authorize/{pluginId}") { peer, meeting ->
            val pluginId = call.parameters["pluginId"]
            val body = call.json()
            val known = state.locked { plugins.any { it["id"]?.jsonPrimitive?.content == pluginId } }
            if (!known) return@authed call.fail(HttpStatusCode.NotFound, "No such plugin")
            if (body["meetingId"]?.jsonPrimitive?.content != meeting.id || body["peerId"]?.jsonPrimitive?.content != peer.id) {
                return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            }
            call.reply(data(buildJsonObject { put("token", issueToken(meeting, peer.id) + "." + pluginId) }))
        }
        authed("POST", "/v2/recordings") { _, meeting ->
            val body = call.json()
            if (body["meetingId"]?.jsonPrimitive?.content != meeting.id) return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            val recording = state.locked {
                // When activeRecording is set, it is returned instead of adding a recording, yet
                // RECORDING_STARTED is still pushed.
                meeting.activeRecording ?: Recording(nextId("recording"), meeting.id, "RECORDING").also { meeting.recordings += it }
            }
            sockets.pushToMeeting(meeting, socket.SocketEvent.RECORDING_STARTED.id, ByteArray(0))
            call.reply(data(buildJsonObject { put("id", recording.id); put("status", recording.status) }))
        }
        authed("PUT", "/v2/recordings/{recordingId}") { _, meeting ->
            val action = call.json()["action"]?.jsonPrimitive?.content
            val recording = state.locked { meeting.recordings.firstOrNull { it.id == call.parameters["recordingId"] } }
                ?: return@authed call.fail(HttpStatusCode.NotFound, "No such recording")
            // Resume maps back to RECORDING and pushes RECORDING_STARTED again; any other action
            // answers 400 with nothing changed.
            val (status, event) = when (action) {
                "stop" -> "STOPPED" to socket.SocketEvent.RECORDING_STOPPED
                "pause" -> "PAUSED" to socket.SocketEvent.RECORDING_PAUSED
                "resume" -> "RECORDING" to socket.SocketEvent.RECORDING_STARTED
                else -> return@authed call.fail(HttpStatusCode.BadRequest, "Unknown action $action")
            }
            state.locked { recording.status = status }
            sockets.pushToMeeting(meeting, event.id, ByteArray(0))
            call.reply(data(buildJsonObject { put("id", recording.id); put("status", status) }))
        }
        authed("GET", "/v2/recordings/active-recording/{meetingId}") { _, meeting ->
            if (call.parameters["meetingId"] != meeting.id) return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            val recording = state.locked { meeting.activeRecording } ?: return@authed call.fail(HttpStatusCode.NotFound, "No active recording")
            call.reply(data(buildJsonObject { put("id", recording.id); put("status", recording.status) }))
        }
        authed("GET", "/v2/meetings/{meetingId}/active-livestream") { _, meeting ->
            if (call.parameters["meetingId"] != meeting.id) return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            val live = state.locked { meeting.livestream } ?: return@authed call.fail(HttpStatusCode.NotFound, "No active livestream")
            call.reply(data(livestreamJson(live)))
        }
        authed("POST", "/v2/meetings/{meetingId}/livestreams") { _, meeting ->
            if (call.parameters["meetingId"] != meeting.id) return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            val live = state.locked {
                val id = nextId("livestream")
                // Nothing in these routes serves the .m3u8 playback URL or RTMP on this port; both
                // are only strings handed out.
                Livestream(id, meeting.id, "LIVE", "$apiBaseUrl/live/$id.m3u8", "key-$id", "rtmp://127.0.0.1:$port/live")
                    .also { meeting.livestream = it }
            }
            sockets.pushToMeeting(meeting, socket.SocketEvent.STARTED.id, livestreamEvent(meeting, live))
            call.reply(data(livestreamJson(live)))
        }
        authed("POST", "/v2/meetings/{meetingId}/active-livestream/stop") { _, meeting ->
            if (call.parameters["meetingId"] != meeting.id) return@authed call.fail(HttpStatusCode.Forbidden, "Not your meeting")
            val live = state.locked { meeting.livestream?.also { it.status = "OFFLINE"; meeting.livestream = null } }
                ?: return@authed call.fail(HttpStatusCode.NotFound, "No active livestream")
            sockets.pushToMeeting(meeting, socket.SocketEvent.STOPPED.id, livestreamEvent(meeting, live))
            call.reply(data(buildJsonObject { put("message", "Livestream ${live.id} stopped") }))
        }
        authed("GET", "/iceservers") { _, _ ->
            val servers = state.locked {
                // With no ICE servers set, hands out a STUN address on loopback that this process
                // does not answer.
                JsonArray(iceServers.ifEmpty { listOf(buildJsonObject { put("url", "stun:127.0.0.1:3478") }) }.toList())
            }
            call.reply(buildJsonObject { put("iceServers", servers) })
        }
        post("/otel/logs") {
            val body = Json.parseToJsonElement(call.receiveText())
            state.locked { logs += body }
            call.reply(buildJsonObject { put("success", true) })
        }
        post("/flags/identify") {
            val body = Json.parseToJsonElement(call.receiveText())
            val flags = state.locked { identified += body; flags.toMap() }
            call.reply(buildJsonObject {
                put("flags", buildJsonObject { flags.forEach { (name, value) -> put(name, buildJsonObject { put("value", value) }) } })
            })
        }
        get("/v2/chat/presigned-url") {
            val fileName = call.request.queryParameters["fileName"]
            val roomUUID = call.request.queryParameters["roomUUID"]
            if (fileName.isNullOrBlank() || roomUUID.isNullOrBlank()) return@get call.fail(HttpStatusCode.BadRequest, "fileName and roomUUID are required")
            val path = uploadPath(roomUUID, state.locked { nextId("upload") }, fileName)
            call.reply(data(buildJsonObject {
                put("putLocation", "$apiBaseUrl/$path?signature=${sign(path)}")
                put("getLocation", "$apiBaseUrl/$path")
            }))
        }
        // Chat attachments: PUT to the signed location the API handed out, GET from the plain one.
        put("/uploads/{roomUUID}/{id}/{name}") {
            val path = uploadPath(call.parameters["roomUUID"]!!, call.parameters["id"]!!, call.parameters["name"]!!)
            if (call.request.queryParameters["signature"] != sign(path)) return@put call.fail(HttpStatusCode.Forbidden, "Bad signature")
            val upload = Upload(call.request.headers["Content-Type"], call.receive<ByteArray>())
            state.locked { uploads[path] = upload }
            call.reply(buildJsonObject { put("success", true) })
        }
        get("/uploads/{roomUUID}/{id}/{name}") {
            val path = uploadPath(call.parameters["roomUUID"]!!, call.parameters["id"]!!, call.parameters["name"]!!)
            val upload = state.locked { uploads[path] } ?: return@get call.fail(HttpStatusCode.NotFound, "No such upload")
            call.respondBytes(upload.bytes, upload.contentType?.let { ContentType.parse(it) })
        }
        get("/location") { call.reply(location(call)) }
        callStats(this@MeetingServer)
        callStatsBatches(this@MeetingServer)
        post("/location-legacy") { call.reply(location(call)) }
    }

    /**
     * Every caller gets the same made-up place; only ip comes from the request.
     */
    private fun location(call: ApplicationCall): JsonObject = buildJsonObject {
        put("ip", call.request.local.remoteAddress)
        put("city", "Loopback"); put("region", "Local"); put("country", "ZZ")
        put("location", "0.0,0.0"); put("timezone", "UTC"); put("postal", "00000")
    }

    private fun livestreamJson(live: Livestream) = buildJsonObject {
        put("id", live.id); put("playback_url", live.playbackUrl); put("status", live.status)
        put("stream_key", live.streamKey); put("ingest_server", live.ingestServer)
    }

    private fun livestreamEvent(meeting: Meeting, live: Livestream): ByteArray =
        app.livestream.proto.LiveStreamingEvent(live.id, "", meeting.title, meeting.id, live.playbackUrl, meeting.orgId,
            meeting.title, meeting.id, live.status, false, okio.ByteString.EMPTY).encode()

    /** A route that needs the bearer token of a participant; answers 401 without one. */
    private fun Route.authed(method: String, path: String, block: suspend io.ktor.server.routing.RoutingContext.(PeerState, Meeting) -> Unit) {
        val handler: suspend io.ktor.server.routing.RoutingContext.() -> Unit = {
            val token = call.request.headers["Authorization"]?.removePrefix("Bearer ")?.trim()
            val peer = peerOf(token)
            val meeting = peer?.let { state.locked { meetings[it.meetingId] } }
            if (peer == null || meeting == null) call.fail(HttpStatusCode.Unauthorized, "Unauthorized") else block(peer, meeting)
        }
        // Any method other than GET or POST is registered as PUT.
        when (method) {
            "GET" -> get(path, handler)
            "POST" -> post(path, handler)
            else -> put(path, handler)
        }
    }

    /**
     * A blank body reads as an empty object, so the routes fall back to their defaults.
     */
    private suspend fun ApplicationCall.json(): JsonObject =
        receiveText().takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())

    private suspend fun ApplicationCall.reply(body: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
        respondText(body.toString(), ContentType.Application.Json, status)

    private suspend fun ApplicationCall.fail(status: HttpStatusCode, message: String) =
        reply(buildJsonObject {
            put("success", false)
            put("error", buildJsonObject { put("code", status.value); put("message", message) })
        }, status)

    private fun data(value: JsonElement) = buildJsonObject { put("data", value) }

    companion object {
        /** Starts a stand-in; it pings each socket every [pingIntervalMillis] (0: never). */
        @JvmStatic
        @JvmOverloads
        fun start(pingIntervalMillis: Long = 10_000L): MeetingServer = MeetingServer(pingIntervalMillis).also { it.serve() }
    }
}

