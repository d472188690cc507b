/*
 * Decodes one incoming socket message and keeps the spotlight state in step with it. Broadcast
 * messages of type "spotlight" carry a JSON assertion, which becomes an ActiveTab. That tab is
 * stored in deps.spotlightState and then passed to deps.onActiveTabChanged. A peer-joined message
 * makes this client, when it owns the current spotlight, send that tab to the new peer.
 */
package app.spotlight

import app.chat.ChatSession
import app.log.BatchLogger
import app.media.proto.PeerJoinBroadcastResponse
import app.room.BroadcastMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import socket.MediaSocketEvent
import socket.SocketEvent

class SpotlightAssertionHandler(
    private val buf: ByteArray?,
    private val deps: ChatSession,
    private val messageType: Int,
) {
    suspend operator fun invoke() {
        // A null buffer means there is nothing to handle, so state stays untouched.
        val buf = buf ?: return
        val state = deps.spotlightState
        when (messageType) {
            SocketEvent.BROADCAST_MESSAGE.code() -> {
                handleBroadcastMessage(buf, state)
            }
            SocketEvent.BROADCAST_TO_PEERS.code() -> {
                handleBroadcastMessage(buf, state)
            }
            // This code is looked up at runtime, unlike the two fixed codes. Message types that
            // match none of the branches are ignored.
            deps.mediaEventCodes.toCode(MediaSocketEvent.PEER_JOINED_BROADCAST) -> {
                handlePeerJoined(buf, state)
            }
        }
    }

    private suspend fun handleBroadcastMessage(
        buf: ByteArray,
        state: MutableStateFlow<ActiveTab?>,
    ) {
        // Undecodable broadcasts are dropped without logging.
        val message = try {
            BroadcastMessage.ADAPTER.decode(buf)
        } catch (e: Exception) {
            return
        }
        if (message.type != SpotlightAssertionHandler.SPOTLIGHT_EVENT_TYPE) return
        val assertion = try {
            // The payload bytes are read as UTF-8 and must form a JSON object. A parse failure or
            // a non-object value is logged together with the raw message.
            Json.parseToJsonElement(message.payload.utf8()).jsonObject
        } catch (e: Exception) {
            BatchLogger.warnWithContextAndException(
                "SpotlightController::invalid spotlight assertion received",
                mapOf("room_message" to message.toString()),
                e,
            )
            return
        }
        try {
            // A missing userId is logged but not fatal; the tab is still stored, with an empty
            // userId.
            val userId = assertion["userId"]?.jsonPrimitive?.content
                ?: run {
                    BatchLogger.warnWithContext(
                        "SpotlightController::handle spotlight assertion::userId not found",
                        null,
                    )
                    ""
                }
            // Missing keys throw IllegalStateException, which is caught below, so the state stays
            // unchanged. For example, {"userId":"u1","currentTab":{"id":"t1","type":"plugin"}}
            // yields ActiveTab("t1", PLUGIN, "u1").
            val currentTab = assertion["currentTab"] ?: error("key currentTab not found")
            val currentTabObject = currentTab.jsonObject
            val id = currentTabObject["id"]?.jsonPrimitive?.content
                ?: error("key id not found in currentTab object")
            val rawType = currentTabObject["type"]?.jsonPrimitive?.content
                ?: error("key type not found in currentTab object")
            // Only these exact lowercase strings are accepted; "Plugin" or "video" becomes null
            // and fails.
            val type = when (rawType) {
                "screenshare" -> ActiveTabType.SCREENSHARE
                "plugin" -> ActiveTabType.PLUGIN
                else -> null
            } ?: error("invalid active tab type $rawType")
            val activeTab = ActiveTab(
                id = id,
                type = type,
                userId = userId,
            )
            BatchLogger.infoWithContext(
                "Spotlight::assertion received",
                mapOf("spotlight" to activeTab.toString()),
            )
            // The state is set before the callback, so onActiveTabChanged already sees the new
            // value in spotlightState.
            state.value = activeTab
            deps.onActiveTabChanged(activeTab)
        } catch (e: Exception) {
            BatchLogger.warnWithContextAndException(
                "SpotlightController::handle spotlight assertion failed",
                mapOf("assertion" to assertion.toString()),
                e,
            )
        }
    }

    private suspend fun handlePeerJoined(
        buf: ByteArray,
        state: MutableStateFlow<ActiveTab?>,
    ) {
        val selfState = deps.selfController.selfPeerState
        // Joins announced before this client has itself joined are ignored.
        if (!selfState.session.isJoined) return
        val response = try {
            PeerJoinBroadcastResponse.ADAPTER.decode(buf)
        } catch (e: Exception) {
            return
        }
        val peerId = response.participant?.peerId ?: return
        // The tab is re-sent only when a spotlight exists, the joiner is someone else, and this
        // user owns the spotlight.
        val currentTab = state.value ?: return
        if (peerId == selfState.participantId) return
        if (currentTab.userId != selfState.userId) return
        deps.spotlightActiveTabToPeer(
            participantId = peerId,
            tabId = currentTab.id,
            tabType = currentTab.type,
        )
    }

    companion object {
        /**
         * Compared against BroadcastMessage.type to pick spotlight messages out of all broadcasts.
         */
        private const val SPOTLIGHT_EVENT_TYPE = "spotlight"
    }
}
