/*
 * Joins peers to one MeetingServer meeting, each with its own SocketService, RtkPluginManager with
 * an enabled whiteboard plugin, and command channel fed by a PluginSocketMessageHandler. The first
 * test sends a targeted event and a store write from Ada and reads the typed commands off Bob's
 * channel, then dispatches the event on Bob's manager. The second test sends custom events to the
 * parent and filters which of them reach the shared Flutter sink as onPluginMessage events. All
 * peers write into one events list, so assertions filter it by event name.
 */
package app.plugin.command

import app.events.EventSender
import app.events2.PluginEmitter
import app.log.BatchLogger
import app.network.models.PluginConfig
import app.permissions.PluginPermissions
import app.plugin.PluginModel
import app.plugin2.DorraDorPlugin
import app.plugin2.PluginCallbackType
import channels.EventProducerCoroutine
import client.MediaUnifiedPlanClient
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import main.dispatch.d_2
import meetingserver.MeetingServer
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList

// A plugin page's messages sent by one peer's manager, read back by the other peer's socket
// handler and handed to its plugin, through the meeting server stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PluginMessageCoroutineTest {
    /**
     * Each test instance starts its own server and meeting, and useForNetwork is called here,
     * before join connects any socket.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()
    /**
     * Every peer's sink adds to this list while the test thread reads it, so a copy-on-write list
     * keeps the adds and reads apart.
     */
    private val events = CopyOnWriteArrayList<Map<*, *>>()

    @After
    fun stop() {
        // Sockets are disconnected before the server stops, and the request timeout is put back to
        // 20 seconds. The short sleep lets late log writes land before the log buffer is emptied
        // for the next test.
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        NetworkSettings.requestTimeoutMillis = 20_000L
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    private class Joined(val manager: RtkPluginManager, val peerId: String, val commands: EventProducerCoroutine<PluginMessage>)

    /**
     * Steps run in order: the token yields the peer id, the service connects before the manager
     * uses it, and the plugin is registered before enablePlugin looks it up by "whiteboard".
     */
    private fun join(name: String): Joined {
        val token = server.addParticipant(meeting.id, name)
        val peerId = server.peerOf(token)!!.id
        val service = SocketService("socket-edge.test", peerId, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        val sink = object : EventChannel.EventSink {
            // Each event is copied into a new HashMap, so later changes to the map the sender
            // passed do not alter what was recorded.
            override fun success(event: Any?) { events.add(HashMap(event as Map<*, *>)) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
            override fun endOfStream() = Unit
        }
        val api = PluginApi(service)
        val manager = RtkPluginManager(api, CoroutineScope(Dispatchers.Default), "user-$name", meeting.id, "org-1", PluginEmitter(EventSender(sink, null)))
        manager.register(DorraDorPlugin(
            "whiteboard", "Whiteboard", "Draw together", "https://pic", false, true, "https://wb.test",
            PluginConfig(), MediaUnifiedPlanClient(), PluginModel("whiteboard", "https://api.test"), d_2 { },
            PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
        ))
        runBlocking { manager.enablePlugin("whiteboard", peerId) }
        /**
         * The command channel runs in the manager's own coroutine scope.
         */
        val commands = EventProducerCoroutine<PluginMessage>(manager.scope)
        val handler = PluginSocketMessageHandler(api, commands)
        /**
         * One handler listens on every PluginMessageType id, so any plugin frame that arrives is
         * decoded and queued on commands.
         */
        PluginMessageType.values().forEach { service.addListener(it.id, handler) }
        return Joined(manager, peerId, commands)
    }

    /**
     * Wraps a payload in the JSON shape handlePluginMessage reads: a numeric type, a fixed uuid
     * "u-1" and the payload object.
     */
    private fun message(type: Int, payload: JsonObject) = app.plugin2.PluginMessage(buildJsonObject {
        put("type", type)
        put("uuid", "u-1")
        put("payload", payload)
    })

    @Test
    fun anEventToAPeerAndAStoreWriteReachTheOtherPeersPlugin() = runBlocking {
        val ada = join("Ada")
        val bob = join("Bob")
        val toBob = buildJsonObject {
            // peerIds names only Bob, so the event is addressed to Bob's socket alone.
            put("peerIds", buildJsonArray { add(JsonPrimitive(bob.peerId)) })
            put("x", 1)
        }
        ada.manager.handlePluginMessage("whiteboard", message(PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, toBob))
        // withTimeout turns a lost message into a failure after 5 seconds instead of a hang, and
        // the cast fails if another command arrives first.
        val event = withTimeout(5000) { bob.commands.channel.receive() } as CustomPluginEventToPeers
        assertEquals("whiteboard" to 1, event.pluginId to (event.pluginData.jsonObject["x"] as JsonPrimitive).content.toInt())
        // Dispatching the command on Bob's manager puts a pair of plugin id and message on
        // outgoing, and its replay cache lets the last pair be read without a collector.
        bob.manager.dispatch(event)
        val (pluginId, delivered) = bob.manager.outgoing.replayCache.last()
        assertEquals("whiteboard" to PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, pluginId to (delivered["type"] as JsonPrimitive).content.toInt())

        val insert = buildJsonObject {
            put("store", "board")
            put("insertKeys", buildJsonArray { add(buildJsonObject { put("key", "color"); put("payload", "red") }) })
        }
        // A store insert takes the same route and arrives as StoreInsertKeys with the store name
        // "board" and its single key "color".
        ada.manager.handlePluginMessage("whiteboard", message(PluginMessageType.STORE_INSERT_KEYS.id, insert))
        val stored = withTimeout(5000) { bob.commands.channel.receive() } as StoreInsertKeys
        assertEquals("board", stored.pluginStore.storeName)
        assertEquals("color", stored.pluginStore.storeItems.single().key)
    }

    @Test
    fun aCustomEventToTheParentReachesFlutterOnlyFromAnEnabledPluginWithAName() = runBlocking {
        val ada = join("Ada")
        val toParent = PluginCallbackType.CUSTOM_PLUGIN_EVENT_TO_PARENT.id
        // The event data is forwarded as a string: data 7 arrives as "7", and the next event,
        // which has no data, arrives as "null".
        ada.manager.handlePluginMessage("whiteboard", message(toParent, buildJsonObject { put("eventName", "ping"); put("data", 7) }))
        ada.manager.handlePluginMessage("whiteboard", message(toParent, buildJsonObject { put("eventName", "bare") }))
        // No event name, or a plugin that is not enabled, reaches no one.
        ada.manager.handlePluginMessage("whiteboard", message(toParent, buildJsonObject { put("data", 1) }))
        // "other" was never registered or enabled on this manager.
        ada.manager.handlePluginMessage("other", message(toParent, buildJsonObject { put("eventName", "x") }))
        val sent = events.filter { it["name"] == "onPluginMessage" }.map { it["args"] as Map<*, *> }
        assertEquals(listOf("ping" to "7", "bare" to "null"), sent.map { it["eventName"] to it["data"] })
        // Every forwarded event names the plugin it came from as "whiteboard".
        assertTrue(sent.all { (it["plugin"] as Map<*, *>)["id"] == "whiteboard" })
    }
}
