/*
 * Runs PluginsLoader the way meeting initialization does, against a MeetingServer started per
 * test, and checks the first sync of a room's active plugins. In the first test, one peer
 * activates a plugin through RtkPluginManager over its socket, and a second peer then loads. In
 * the second test, a peer loads with its socket already disconnected. Loading runs inside
 * coroutineScope, so load returns only once that scope's children are done. Results are read from
 * the shared BatchLogger buffer and from the manager and plugin map of the returned Plugins.
 */
package pluginloader

import app.log.BatchLogger
import app.plugin.command.PluginApi
import app.plugin.command.RtkPluginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import meetingserver.MeetingServer
import messaging.ChatController
import messaging.MeetingPeer
import network.NetworkSettings
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import plugins.Plugins

// The plugins block of the meeting controller's initialization, run against the stand-in.
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PluginsLoaderTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val peers = mutableListOf<MeetingPeer>()

    @After
    fun stop() {
        // Disconnects the sockets, stops the server, restores the 20_000 ms request timeout that
        // the failing-sync test lowers, pauses 200 ms, then clears the shared log buffer.
        runBlocking { peers.forEach { it.socket.disconnect() } }
        server.stop()
        NetworkSettings.requestTimeoutMillis = 20_000L
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /** Loads as initInternal does: inside coroutineScope, which waits for the first sync. */
    private fun load(peer: MeetingPeer): Plugins = runBlocking {
        // The loader gets this scope's job, and coroutineScope waits for all children of that job,
        // so load blocks until work the loader launched under it has finished.
        coroutineScope {
            // The loader takes a ChatController, built here as in the chat test, with its
            // repository pointed at the server's API base URL.
            val chatController = ChatController(client.MediaUnifiedPlanClient(), peer.self, true, true, peer.socket, chat.ChatRepository(meeting.id, network.ChatApiClient(server.apiBaseUrl)), chat.ChatMessageStore(), peer.scope)
            PluginsLoader(
                "test", meeting.id, "Standup", peer.socket, null, server.apiBaseUrl, null, null,
                chatController, null, peer.self, null, coroutineContext.job,
            ).load("socket-service", "")
        }
    }

    /**
     * Polls the shared log buffer every 20 ms. It returns true as soon as any message contains
     * text, and false once 2 seconds have passed.
     */
    private fun logged(text: String): Boolean {
        val deadline = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < deadline) {
            if (BatchLogger.buffer.toList().any { it.message.contains(text) }) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun loadingSyncsTheRoomsActivePluginsFromTheServer() {
        // whiteboard is only in the server's plugin list at this point; the room has no active
        // plugin until Ada adds it below.
        server.state.locked { plugins += JsonObject(mapOf("id" to JsonPrimitive("whiteboard"))) }
        val ada = MeetingPeer(server, meeting.id, "Ada").also { peers += it }
        // Ada's manager runs on its own Default-dispatcher scope and sends addPlugin over her
        // socket, marking whiteboard active in the room.
        val adaPlugins = RtkPluginManager(PluginApi(ada.socket), CoroutineScope(Dispatchers.Default), "u-ada", meeting.id, "org", null)
        runBlocking { adaPlugins.addPlugin("whiteboard", false) }

        val bob = MeetingPeer(server, meeting.id, "Bob").also { peers += it }
        // Bob loads only after Ada's addPlugin has returned, so his first sync sees the active
        // plugin.
        val plugins = load(bob)
        // The room's active plugin came back from the server; Bob's meeting has no such plugin
        // registered, so the manager refuses to enable it.
        assertTrue(logged("enablePlugin::unknown plugin whiteboard"))
        assertTrue(plugins.controller.manager.enabledPlugins.isEmpty())
        // The manager's scope stays active after loading, and only the disconnect call on the next
        // line cancels it.
        assertTrue(plugins.controller.manager.scope.isActive)
        plugins.disconnect()
        assertFalse(plugins.controller.manager.scope.isActive)
    }

    @Test
    fun aFailedFirstSyncIsLoggedAndDoesNotFailTheMeeting() {
        // A 500 ms timeout makes the sync over a disconnected socket fail quickly; stop restores
        // 20_000 ms.
        NetworkSettings.requestTimeoutMillis = 500L
        val ada = MeetingPeer(server, meeting.id, "Ada").also { peers += it }
        // With Ada's socket closed before loading, the first sync cannot reach the server. load
        // still returns, with an empty plugin map, and logs the failure.
        runBlocking { ada.socket.disconnect() }
        val plugins = load(ada)
        assertTrue(logged("DorraDorPlugins::load::sync failed"))
        assertTrue(plugins.controller.plugins.isEmpty())
    }
}
