/*
 * Drives RtkPluginManager's operations against a MeetingServer over connected sockets. It adds and
 * removes a plugin in the room, syncs another peer's enabled set from the server, and enables and
 * disables a plugin on one manager. What reaches Flutter is read back from the Sink given to each
 * manager's PluginEmitter. join gives each peer its own socket and manager with a registered
 * whiteboard plugin.
 */
package app.plugin.command

import app.events.EventSender
import app.log.BatchLogger
import app.events2.PluginEmitter
import app.network.models.PluginConfig
import app.permissions.PluginPermissions
import app.platform.PlatformComponents
import app.plugin.PluginModel
import app.plugin2.DorraDorPlugin
import client.MediaUnifiedPlanClient
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import main.dispatch.d_2
import meetingserver.MeetingServer
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketService

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RtkPluginManagerTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()

    /**
     * Copies each event map as it arrives, and fails the test at once on error or end of stream.
     */
    private class Sink : EventChannel.EventSink {
        val events = ArrayList<Map<*, *>>()
        override fun success(event: Any?) {
            events.add(HashMap(event as Map<*, *>))
        }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = fail(errorCode)
        override fun endOfStream() = fail("endOfStream")
    }

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        NetworkSettings.requestTimeoutMillis = 20_000L
        // What the sockets logged stays out of later tests' log batches.
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /**
     * Connects the socket before building the manager, and registers whiteboard so later enable
     * and sync calls can find it by id.
     */
    private fun join(name: String, sink: Sink): Pair<RtkPluginManager, String> {
        val token = server.addParticipant(meeting.id, name)
        val peerId = server.peerOf(token)!!.id
        val service = SocketService("socket-edge.test", peerId, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        val manager = RtkPluginManager(
            PluginApi(service), CoroutineScope(Dispatchers.Default), "user-$name", meeting.id, "org-1",
            PluginEmitter(EventSender(sink, null)),
        )
        manager.register(plugin("whiteboard"))
        return manager to peerId
    }

    /**
     * Every argument but the id is fixed, and the same id goes into PluginModel so the two agree.
     */
    private fun plugin(id: String) = DorraDorPlugin(
        id, "Whiteboard", "Draw together", "https://pic", false, true, "https://wb.test",
        PluginConfig(), MediaUnifiedPlanClient(), PluginModel(id, "https://api.test"), d_2 { },
        PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()),
    )

    @Test
    fun addedPluginIsEnabledOnTheOtherPeerBySyncAndUnknownPluginsAreRefused() {
        // The server lists whiteboard, so Ada's add is accepted, and it does not list "nope", so
        // that add is refused.
        server.state.locked { plugins += JsonObject(mapOf("id" to JsonPrimitive("whiteboard"))) }
        val (ada, adaId) = join("Ada", Sink())
        val bobSink = Sink()
        val (bob, _) = join("Bob", bobSink)

        runBlocking { ada.addPlugin("whiteboard", false) }
        // Bob learns of Ada's add only through syncPlugins. The enabled entry records Ada as
        // enabledBy, and Bob's sink gets one onPluginActivated event with isActive true.
        runBlocking { bob.syncPlugins() }
        val enabled = bob.enabledPlugins.getValue("whiteboard")
        assertEquals(adaId, enabled.localState.enabledBy)
        assertEquals("onPluginActivated", bobSink.events.single()["name"])
        assertEquals(true, (bobSink.events.single()["args"] as Map<*, *>)["isActive"])
        // A second sync finds it enabled already and sends nothing.
        runBlocking { bob.syncPlugins() }
        assertEquals(1, bobSink.events.size)

        try {
            // The refusal can be any exception whose message contains the server's text.
            runBlocking { ada.addPlugin("nope", false) }
            fail()
        } catch (expected: Exception) {
            assertTrue(expected.message, expected.message!!.contains("No such plugin"))
        }
        runBlocking { ada.removePlugin("whiteboard") }
        try {
            // The first remove succeeded, so this second one fails with "Plugin not active".
            runBlocking { ada.removePlugin("whiteboard") }
            fail()
        } catch (expected: Exception) {
            assertTrue(expected.message, expected.message!!.contains("Plugin not active"))
        }
    }

    @Test
    fun disablingDropsTheDefaultSessionAndTellsFlutterOnce() {
        val sink = Sink()
        val (manager, _) = join("Ada", sink)
        // Enabling an id that was never registered sends no event.
        runBlocking { manager.enablePlugin("unknown", "x") }
        assertTrue(sink.events.isEmpty())

        runBlocking { manager.enablePlugin("whiteboard", "peer-1") }
        val plugin = manager.enabledPlugins.getValue("whiteboard")
        // A local URL and a "default" session wired to the plugin's event bus are set up by hand,
        // so disabling has something to tear down.
        plugin.localState.localUrl = "https://wb.test/?auth=t"
        val session = PlatformComponents(plugin.preferences)
        session.listener = plugin.eventBus
        session.jsBridge.a = plugin.eventBus
        plugin.sessionsByName["default"] = session

        runBlocking { manager.disablePlugin("whiteboard") }
        // The second disable is repeated on purpose, and the event list at the end shows it added
        // no second deactivation.
        runBlocking { manager.disablePlugin("whiteboard") }
        assertFalse(plugin.localState.enabled)
        assertNull(plugin.localState.localUrl)
        assertNull(session.listener)
        assertNull(session.jsBridge.a)
        assertTrue(plugin.sessionsByName.isEmpty())
        // Exactly two events: the activation from enablePlugin and one deactivation carrying
        // isActive false.
        assertEquals(listOf("onPluginActivated", "onPluginDeactivated"), sink.events.map { it["name"] })
        assertEquals(false, (sink.events[1]["args"] as Map<*, *>)["isActive"])
    }
}
