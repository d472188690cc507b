package app.spotlight

import app.chat.ChatSession
import app.meeting.subscribe
import app.room.BroadcastMessage
import app.self.SelfController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketEvent
import socket.SocketService

/**
 * The spotlight side of the room session: the tab shown to everyone as this client knows it,
 * asserted by "spotlight" broadcasts (to the room or to this peer) and re-sent by its owner to each
 * peer that joins. Each of those socket events runs the SpotlightAssertionHandler; a tab received
 * goes to [onActiveTab].
 */
class SpotlightSession(
    private val socket: SocketService,
    override val selfController: SelfController,
    private val scope: CoroutineScope,
    private val onActiveTab: (ActiveTab) -> Unit,
) : ChatSession {
    override val spotlightState = MutableStateFlow<ActiveTab?>(null)
    override val mediaEventCodes = MediaEventCodes

    fun subscribe() {
        val events = listOf(SocketEvent.BROADCAST_MESSAGE.code(), SocketEvent.BROADCAST_TO_PEERS.code(),
            mediaEventCodes.toCode(MediaSocketEvent.PEER_JOINED_BROADCAST))
        for (event in events) {
            socket.subscribe(event) { _, code, data -> scope.launch { SpotlightAssertionHandler(data, this@SpotlightSession, code)() } }
        }
    }

    override fun onActiveTabChanged(tab: ActiveTab) = onActiveTab(tab)

    override suspend fun spotlightActiveTabToPeer(participantId: String, tabId: String, tabType: ActiveTabType) {
        val message = spotlightMessage(selfController.selfPeerState.userId, tabId, tabType, listOf(participantId))
        socket.send(SocketEvent.BROADCAST_TO_PEERS.id, BroadcastMessage.ADAPTER.encode(message), null)
    }
}

/**
 * The "spotlight" broadcast the assertion handler reads: the asserting user's id and the current
 * tab {id, type}, for the room or, with [peerIds], for those peers only.
 */
fun spotlightMessage(userId: String, tabId: String, tabType: ActiveTabType, peerIds: List<String> = emptyList()): BroadcastMessage {
    val payload = buildJsonObject {
        put("userId", userId)
        putJsonObject("currentTab") {
            put("id", tabId)
            put("type", tabType.name.lowercase())
        }
    }
    return BroadcastMessage("spotlight", ByteString.of(*payload.toString().toByteArray()), System.currentTimeMillis(), peerIds)
}
