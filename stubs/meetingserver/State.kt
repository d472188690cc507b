// A stand-in for the meeting server: its state (meetings, peers, recordings, livestreams,
// plugins, logs received), kept in memory for runs and tests on loopback.
package meetingserver

import io.ktor.server.websocket.DefaultWebSocketServerSession
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** One participant of a meeting, with its auth token and its socket while it is connected. */
class PeerState(
    val id: String,
    val userId: String,
    val meetingId: String,
    var name: String,
    val presetName: String,
    val token: String,
) {
    @Volatile
    var session: DefaultWebSocketServerSession? = null

    /** Pongs ("3") received on its socket. */
    val pongs = AtomicInteger()

    /** Frames received on its socket, by event id. */
    val received = mutableListOf<Int>()

    /** Free slots for what later features keep per peer (stage status, waiting room, ...). */
    val state = HashMap<String, Any?>()

    val connected: Boolean get() = session != null
}

class Recording(val id: String, val meetingId: String, var status: String)

class Livestream(val id: String, val meetingId: String, var status: String, val playbackUrl: String, val streamKey: String, val ingestServer: String)

/** A chat attachment PUT to its presigned location. */
class Upload(val contentType: String?, val bytes: ByteArray)

class Meeting(val id: String, val title: String, val orgId: String) {
    val peers = LinkedHashMap<String, PeerState>()
    val recordings = ArrayList<Recording>()
    var livestream: Livestream? = null

    /** Free slots for what later features keep per meeting (chat, polls, stage, plugins, ...). */
    val state = HashMap<String, Any?>()

    val activeRecording: Recording? get() = recordings.lastOrNull { it.status != "STOPPED" }

    fun connectedPeers(): List<PeerState> = peers.values.filter { it.connected }
}

/**
 * Everything the stand-in knows. All access goes through [locked], one lock for the whole state.
 */
class ServerState {
    val meetings = LinkedHashMap<String, Meeting>()
    val tokens = HashMap<String, PeerState>()
    val presets = LinkedHashMap<String, JsonObject>()
    val plugins = ArrayList<JsonObject>()
    val iceServers = ArrayList<JsonObject>()
    val flags = LinkedHashMap<String, String>()
    val logs = ArrayList<JsonElement>()
    val identified = ArrayList<JsonElement>()
    /** Chat attachments by their path ("uploads/{roomUUID}/{id}/{name}"). */
    val uploads = LinkedHashMap<String, Upload>()
    private val counter = AtomicInteger()

    fun nextId(prefix: String): String = "$prefix-${counter.incrementAndGet()}"

    fun <T> locked(block: ServerState.() -> T): T = synchronized(this) { block() }
}
