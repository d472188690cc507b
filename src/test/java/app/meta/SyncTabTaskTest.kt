/*
 * Runs SyncTabTask against a test MeetingServer with two participants connected over live
 * SocketService sessions. Ann's MeetingMeta wraps a state flow for the active tab. After the task
 * completes, the test checks that the local flow holds the plugin tab attributed to Ann. It then
 * waits for Bob's socket listener to receive exactly one broadcast and checks the broadcast's type
 * and JSON payload.
 */
package app.meta

import app.coroutines.TaskRunner
import app.coroutines.context.NoContext
import app.log.BatchLogger
import app.meeting.MeetingType
import app.room.BroadcastMessage
import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketEvent
import socket.SocketService
import java.util.concurrent.CopyOnWriteArrayList

/** A tab sync reaches the other participants as the spotlight broadcast and sets the local tab. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SyncTabTaskTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    /**
     * Every service joined is kept so stop() can disconnect it before the server stops.
     */
    private val services = mutableListOf<SocketService>()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        BatchLogger.buffer.clear()
    }

    /**
     * Adds a participant, connects a socket for that peer and returns the connected service with
     * its peer id.
     */
    private fun join(name: String): Pair<SocketService, String> {
        val token = server.addParticipant(meeting.id, name)
        val peerId = server.peerOf(token)!!.id
        val service = SocketService("socket-edge.test", peerId, meeting.id, token)
        services += service
        // Connects before returning, so listeners added later and tasks run later use a live
        // session.
        runBlocking { service.connect() }
        return service to peerId
    }

    @Test
    fun syncedTabReachesOthersAndTheLocalState() {
        val (ann, annId) = join("Ann")
        val (bob, _) = join("Bob")
        val received = CopyOnWriteArrayList<BroadcastMessage>()
        // Written from the socket callback and read by the polling loop, hence the thread-safe
        // list; every broadcast frame is decoded into it.
        bob.addListener(SocketEvent.BROADCAST_MESSAGE.id) { _, _, data -> received += BroadcastMessage.ADAPTER.decode(data!!) }
        // The flow starts with no active tab, so any value seen after the task comes from the
        // task.
        val state = MutableStateFlow<ActiveTab?>(null)
        // The meta belongs to Ann: her peer id and socket, a WEBINAR type and the state flow
        // above.
        val meta = MeetingMeta(
            meeting.id, MeetingDetails("Standup", null), MeetingType.WEBINAR, ActiveTabState(state), annId, ann,
            CoroutineScope(Dispatchers.Default),
        )
        // Awaited to completion, so the local tab is already set when the next line reads it.
        TaskRunner.await(NoContext.INSTANCE, SyncTabTask(meta, "plugin-1", ActiveTabType.PLUGIN, null))

        // The tab records the id and type given to the task, plus Ann's peer id as the one who set
        // it.
        assertEquals(ActiveTab("plugin-1", ActiveTabType.PLUGIN, annId), meta.activeTab!!.flow.current())
        val deadline = System.currentTimeMillis() + 5000
        // Fails if nothing arrives within 5 s, polling every 20 ms.
        while (received.isEmpty()) {
            if (System.currentTimeMillis() > deadline) fail("the broadcast did not reach Bob")
            Thread.sleep(20)
        }
        val message = received.single()
        assertEquals("spotlight", message.type)
        // The payload is JSON naming the sender as userId and the tab with its type in lower case.
        assertEquals("""{"userId":"$annId","currentTab":{"id":"plugin-1","type":"plugin"}}""", message.payload.utf8())
    }
}
