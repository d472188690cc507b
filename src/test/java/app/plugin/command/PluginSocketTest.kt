/*
 * Sends plugin requests to a MeetingServer straight through SocketService.request, encoded with
 * the message ADAPTERs, with no plugin manager involved. Each test joins peers and registers frame
 * collectors on them before anything is sent. One peer then sends a request, the test polls until
 * the frames arrive, and decodes them with the matching ADAPTER. The first test covers adding,
 * listing and removing a plugin and the refusal of an unknown id. The second covers a custom event
 * sent to one chosen peer and a store key written by one peer and read back by another.
 */
package app.plugin.command

import app.plugin.proto.AddPluginRequest
import app.plugin.proto.CustomPluginEventMessage
import app.plugin.proto.CustomPluginEventToPeersRequest
import app.plugin.proto.DisablePluginMessage
import app.plugin.proto.EnablePluginMessage
import app.plugin.proto.PluginStoreGetKeysRequest
import app.plugin.proto.PluginStoreInsertKeysRequest
import app.plugin.proto.PluginStoreResponse
import app.plugin.proto.RemovePluginRequest
import app.plugin.proto.StoreKeys
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import meetingserver.MeetingServer
import network.NetworkSettings
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.ServiceException
import socket.SocketMessageListener
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList

// Plugin requests between two peers through the meeting server stand-in, decoded with the
// plugin messages the socket handler reads.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PluginSocketTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        // The shared request timeout is put back to 20 seconds so later tests start from the same
        // value.
        NetworkSettings.requestTimeoutMillis = 20_000L
    }

    /**
     * The server's peer id for the token goes to SocketService as well as back to the caller, so
     * both sides name the same sender.
     */
    private fun join(name: String): Pair<SocketService, String> {
        val token = server.addParticipant(meeting.id, name)
        val service = SocketService("socket-edge.test", server.peerOf(token)!!.id, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        return service to server.peerOf(token)!!.id
    }

    /**
     * A listener has to be added before the request is sent or an early frame is missed. Frames
     * are added by the listener while await reads the list, hence copy-on-write.
     */
    private fun frames(service: SocketService, type: PluginMessageType): MutableList<ByteArray> {
        val received = CopyOnWriteArrayList<ByteArray>()
        service.addListener(type.id, object : SocketMessageListener {
            override fun onMessage(from: String, type: Int, data: ByteArray?) { received += data!! }
        })
        return received
    }

    /**
     * Polls every 20 ms for up to 5 seconds and fails with the given label. The condition is
     * tested before the deadline, so one that becomes true late still passes on its last check.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun activationReachesTheOtherPeerAndIsListedUntilDeactivated() {
        // Adds whiteboard to the server's plugin list under its lock, so the add request below is
        // accepted. "nope" is never added and gets refused.
        server.state.locked { plugins += buildJsonObject { put("id", "whiteboard") } }
        val (ada, adaId) = join("Ada")
        val (bob, bobId) = join("Bob")
        val enabled = frames(bob, PluginMessageType.ADD_PLUGIN)
        val disabled = frames(ada, PluginMessageType.REMOVE_PLUGIN)

        runBlocking { ada.request(PluginMessageType.ADD_PLUGIN.id, AddPluginRequest.ADAPTER.encode(AddPluginRequest("whiteboard", false, ByteString.EMPTY))) }
        await("Bob's activation") { enabled.isNotEmpty() }
        // single() also shows the activation reached Bob exactly once.
        val message = EnablePluginMessage.ADAPTER.decode(enabled.single())
        assertEquals("whiteboard" to adaId, message.pluginId to message.enabledBy)
        // The list Bob fetches names the plugin with Ada as the peer who enabled it.
        assertEquals(listOf(ActivePlugin("whiteboard", adaId)), runBlocking { PluginApi(bob).fetchActivePlugins() })

        // A plugin the server does not know is refused with its error reply.
        try {
            runBlocking { ada.request(PluginMessageType.ADD_PLUGIN.id, AddPluginRequest.ADAPTER.encode(AddPluginRequest("nope", false, ByteString.EMPTY))) }
            fail("unknown plugin activated")
        } catch (e: ServiceException) {
            assertTrue(e.message!!.contains("No such plugin"))
        }

        // Bob removes a plugin Ada added, and Ada's frame names Bob as disabledBy.
        runBlocking { bob.request(PluginMessageType.REMOVE_PLUGIN.id, RemovePluginRequest.ADAPTER.encode(RemovePluginRequest("whiteboard", false, ByteString.EMPTY))) }
        await("Ada's deactivation") { disabled.isNotEmpty() }
        assertEquals(bobId, DisablePluginMessage.ADAPTER.decode(disabled.single()).disabledBy)
        assertEquals(emptyList<ActivePlugin>(), runBlocking { PluginApi(ada).fetchActivePlugins() })
    }

    @Test
    fun pluginEventsReachTheChosenPeerAndStoreKeysAreReadBack() {
        val (ada, adaId) = join("Ada")
        val (bob, bobId) = join("Bob")
        val (cid, _) = join("Cid")
        // Cid listens on the same type to show that an event addressed to Bob is not also sent to
        // him.
        val bobEvents = frames(bob, PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS)
        val cidEvents = frames(cid, PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS)

        val event = CustomPluginEventToPeersRequest("whiteboard", listOf(bobId), "{\"x\":1}".encodeUtf8(), ByteString.EMPTY)
        runBlocking { ada.request(PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, CustomPluginEventToPeersRequest.ADAPTER.encode(event)) }
        await("Bob's plugin event") { bobEvents.isNotEmpty() }
        val received = CustomPluginEventMessage.ADAPTER.decode(bobEvents.single())
        assertEquals("whiteboard" to "{\"x\":1}", received.pluginId to received.payload.utf8())
        assertTrue(cidEvents.isEmpty())

        // Store payloads are raw bytes, here the JSON string "red" including its quotes.
        val insert = PluginStoreInsertKeysRequest("whiteboard", "board", listOf(StoreKeys("color", "\"red\"".encodeUtf8())), ByteString.EMPTY)
        runBlocking { ada.request(PluginMessageType.STORE_INSERT_KEYS.id, PluginStoreInsertKeysRequest.ADAPTER.encode(insert)) }
        val get = PluginStoreGetKeysRequest("whiteboard", "board", listOf(StoreKeys("color")), ByteString.EMPTY)
        // The reply body is cast to bytes and decoded as a PluginStoreResponse. Although Bob reads
        // it, the item records Ada, the writer, as its peerId.
        val reply = runBlocking { bob.request(PluginMessageType.STORE_GET_KEYS.id, PluginStoreGetKeysRequest.ADAPTER.encode(get)) } as ByteArray
        val item = PluginStoreResponse.ADAPTER.decode(reply).storeItems.single()
        assertEquals(listOf("color", adaId, "\"red\""), listOf(item.storeKey, item.peerId, item.payload.utf8()))
    }
}
