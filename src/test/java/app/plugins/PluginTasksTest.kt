/*
 * Runs the plugin tasks and queries through TaskRunner.await with NoContext against a
 * MeetingServer. AllPluginsQuery lists a peer's plugins, ActivatePluginTask and
 * DeactivatePluginTask change the room, and ActivePluginsQuery reports what another peer has after
 * syncPlugins. Each PluginsScope wraps one peer's RtkPluginManager, its permissions and the
 * coroutine scope the manager runs in. The managers are built with a null emitter.
 */
package app.plugins

import app.coroutines.TaskRunner
import app.coroutines.context.NoContext
import app.log.BatchLogger
import app.network.models.PluginConfig
import app.permissions.PluginPermissions
import app.plugin.PluginModel
import app.plugin.command.PluginApi
import app.plugin.command.RtkPluginManager
import app.plugin2.DorraDorPlugin
import client.MediaUnifiedPlanClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import main.dispatch.d_2
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketService

/** The bridge's plugin tasks against the stand-in: activation reaches the room, rights come from the preset. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PluginTasksTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val services = mutableListOf<SocketService>()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        Thread.sleep(200)
        BatchLogger.buffer.clear()
    }

    /**
     * The same rights object goes to the plugin and to PluginsScope. Ada's allow launching and
     * closing, and Bob's allow neither.
     */
    private fun plugins(name: String, rights: PluginPermissions): PluginsScope {
        val token = server.addParticipant(meeting.id, name)
        val service = SocketService("socket-edge.test", server.peerOf(token)!!.id, meeting.id, token)
        services += service
        runBlocking { service.connect() }
        val scope = CoroutineScope(Dispatchers.Default)
        val manager = RtkPluginManager(PluginApi(service), scope, "user-$name", meeting.id, "org-1", null)
        manager.register(DorraDorPlugin(
            "whiteboard", "Whiteboard", "Draw together", "https://pic", false, true, "https://wb.test",
            PluginConfig(), MediaUnifiedPlanClient(), PluginModel("whiteboard", "https://api.test"), d_2 { }, rights,
        ))
        return PluginsScope(manager, rights, scope)
    }

    @Test
    fun activatedPluginIsEnabledForTheOthersAndDeactivationRemovesIt() {
        server.state.locked { plugins += JsonObject(mapOf("id" to JsonPrimitive("whiteboard"))) }
        val ada = plugins("Ada", PluginPermissions(canClose = true, canLaunch = true, config = emptyMap()))
        val bob = plugins("Bob", PluginPermissions(canClose = false, canLaunch = false, config = emptyMap()))

        // The query returns a list whose single element is the registered whiteboard as a Plugin.
        val all = TaskRunner.await(NoContext.INSTANCE, AllPluginsQuery(ada, null)) as List<*>
        val whiteboard = all.single() as Plugin
        assertEquals("whiteboard", whiteboard.id)
        TaskRunner.await(NoContext.INSTANCE, ActivatePluginTask(whiteboard, null))
        // Bob sees Ada's activation only once syncPlugins pulls the room's state.
        runBlocking { bob.manager.syncPlugins() }
        val active = TaskRunner.await(NoContext.INSTANCE, ActivePluginsQuery(bob, null)) as List<*>
        val bobsView = active.single() as Plugin
        assertEquals("whiteboard", bobsView.id)
        // Bob's view reports neither canActivate nor canDeactivate, matching canLaunch and
        // canClose set to false in his rights.
        assertFalse(bobsView.permissions.canActivate || bobsView.permissions.canDeactivate)

        TaskRunner.await(NoContext.INSTANCE, DeactivatePluginTask(whiteboard, null))
        // Removed from the room: removing it again is refused by the server.
        try {
            // The second deactivation must throw, and the caught exception is not inspected.
            TaskRunner.await(NoContext.INSTANCE, DeactivatePluginTask(whiteboard, null))
            fail()
        } catch (expected: Exception) {
        }
    }
}
