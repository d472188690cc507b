// A stand-in for the meeting server: its WebSocket. It speaks the socket client's framing (text
// "2" pings answered by "3", binary BinaryDispatch frames), answers requests by event id from the
// server's state and relays events between the peers of a meeting.
package meetingserver

import app.proto.BinaryDispatch
import app.room.BroadcastMessage
import app.room.Peer
import app.room.RoomPeerCountResponse
import app.room.RoomPeersInfoResponse
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okio.ByteString
import okio.ByteString.Companion.toByteString
import socket.SocketEvent

/** One frame a peer sent, with what a handler needs to answer it. */
class SocketCall(
    val hub: SocketHub,
    val meeting: Meeting,
    val peer: PeerState,
    val event: Int,
    val messageId: String,
    val payload: ByteArray,
) {
    /** Sends the same frame (without message id) to the other connected peers of the meeting. */
    suspend fun relayToRoom(includeSelf: Boolean = false) {
        val targets = hub.server.state.locked { meeting.connectedPeers().filter { includeSelf || it !== peer } }
        targets.forEach { hub.send(it, event, "", payload) }
    }

    /** Sends the same frame to the connected peers of the meeting whose ids are given. */
    suspend fun relayToPeers(ids: Collection<String>) {
        val targets = hub.server.state.locked { meeting.connectedPeers().filter { it.id in ids } }
        targets.forEach { hub.send(it, event, "", payload) }
    }
}

/** Answers a call: the reply's payload, or null for no reply. */
typealias SocketHandler = suspend SocketCall.() -> ByteArray?

/** How long a peer whose socket dropped stays in the room for it to reconnect. */
const val RECONNECT_GRACE_MILLIS = 5_000L

/**
 * The sockets of all peers. [handlers] is the table from event id to handler; later features add
 * their events to it. A frame of an event with no handler gets an error reply (event 65535).
 */
class SocketHub(val server: MeetingServer, @Volatile var pingIntervalMillis: Long) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val handlers = HashMap<Int, SocketHandler>()

    init {
        handlers[SocketEvent.GET_ROOM_PEERS_INFO.id] = {
            val peers = hub.server.state.locked { meeting.connectedPeers().map { peerMessage(it) } }
            RoomPeersInfoResponse.ADAPTER.encode(RoomPeersInfoResponse(ArrayList(peers), ByteString.EMPTY))
        }
        handlers[SocketEvent.ROOM_PEER_COUNT.id] = {
            RoomPeerCountResponse.ADAPTER.encode(
                RoomPeerCountResponse(hub.server.state.locked { meeting.connectedPeers().size.toLong() }, ByteString.EMPTY),
            )
        }
        handlers[SocketEvent.BROADCAST_MESSAGE.id] = { relayToRoom(); null }
        handlers[SocketEvent.BROADCAST_TO_PEERS.id] = { relayToPeers(BroadcastMessage.ADAPTER.decode(payload).ids); null }
        registerChat()
        registerPolls()
        installPluginHandlers()
        registerStage()
        registerWaitlist()
        installRoomHandlers()
        installSfuHandlers()
        installSfuConsumeHandlers()
        installSfuRelayHandlers()
        registerWebinar()
        registerStageRequests()
        installAudioActivityHandlers()
        installRenegotiateHandlers()
        installJoinCompleteHandlers()
    }

    fun peerMessage(peer: PeerState, waitlisted: Boolean = false) =
        Peer(peer.id, peer.userId, peer.name, peer.stage, null, "preset-${peer.presetName}", null, waitlisted, null, ByteString.EMPTY)

    /** Serves one socket: checks its token, registers the peer, pings it and handles its frames. */
    suspend fun session(session: DefaultWebSocketServerSession) {
        val params = session.call.request.queryParameters
        val peer = server.peerOf(params["authToken"])
        val meeting = peer?.let { server.state.locked { meetings[it.meetingId] } }
        if (peer == null || meeting == null || peer.id != params["peerId"] || meeting.id != params["meetingId"]) {
            session.close(CloseReason(4001, "Unauthorized"))
            return
        }
        server.state.locked { peer.session = session }
        pushPeerCount(meeting)
        val pinger = scope.launch {
            while (isActive && pingIntervalMillis > 0) {
                delay(pingIntervalMillis)
                session.send(Frame.Text("2"))
            }
        }
        var closedCleanly = false
        try {
            for (frame in session.incoming) {
                when (frame) {
                    is Frame.Text -> if (frame.readText() == "3") peer.pongs.incrementAndGet()
                    is Frame.Binary -> handle(meeting, peer, BinaryDispatch.ADAPTER.decode(frame.readBytes()))
                    else -> Unit
                }
            }
            closedCleanly = session.closeReason.await()?.code == CloseReason.Codes.NORMAL.code
        } finally {
            pinger.cancel()
            val left = server.state.locked { if (peer.session === session) { peer.session = null; true } else false }
            if (left) pushPeerCount(meeting)
            if (left && closedCleanly) peerLeft(meeting, peer)
            // A socket ended otherwise than by a close of code 1000 (a leave), as by a network failure, keeps
            // its peer in the room a while: the peer reconnecting meanwhile carries on, one that does not leaves.
            if (left && !closedCleanly) scope.launch {
                delay(RECONNECT_GRACE_MILLIS)
                if (server.state.locked { peer.session == null }) peerLeft(meeting, peer)
            }
        }
    }

    private suspend fun handle(meeting: Meeting, peer: PeerState, message: BinaryDispatch) {
        server.state.locked { peer.received += message.event }
        val handler = handlers[message.event]
        val reply = try {
            if (handler == null) {
                error("unknown event ${message.event}")
            }
            SocketCall(this, meeting, peer, message.event, message.messageId, message.payload.toByteArray()).handler()
        } catch (e: Exception) {
            send(peer, SocketEvent.ERROR_REPLY, message.messageId, (e.message ?: "failed").toByteArray())
            return
        }
        if (reply != null) send(peer, message.event, message.messageId, reply)
    }

    /** Sends one frame to a connected peer; a peer without a socket is skipped. */
    suspend fun send(peer: PeerState, event: Int, messageId: String, payload: ByteArray) {
        val session = peer.session ?: return
        runCatching { session.send(Frame.Binary(true, BinaryDispatch(event, messageId, payload.toByteString()).encode())) }
    }

    /** A server event to every connected peer of the meeting. */
    suspend fun pushToMeeting(meeting: Meeting, event: Int, payload: ByteArray) {
        server.state.locked { meeting.connectedPeers() }.forEach { send(it, event, "", payload) }
    }

    /** The number of connected peers to each of them, as ROOM_PEER_COUNT. */
    suspend fun pushPeerCount(meeting: Meeting) {
        val count = server.state.locked { meeting.connectedPeers().size.toLong() }
        pushToMeeting(meeting, SocketEvent.ROOM_PEER_COUNT.id, RoomPeerCountResponse.ADAPTER.encode(RoomPeerCountResponse(count, ByteString.EMPTY)))
    }

    /** Drops the peer's connection without a close frame, as a network failure would. */
    fun drop(peerId: String) {
        val session = server.state.locked { meetings.values.firstNotNullOfOrNull { it.peers[peerId] }?.session } ?: return
        // Cancelling the call's coroutine, not the session's, takes the connection down with it.
        session.call.coroutineContext.cancel()
    }

    fun stop() = scope.cancel()
}
