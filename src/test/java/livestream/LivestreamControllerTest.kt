/*
 * Runs livestream controllers for several peers against a meeting server started for each test,
 * with each peer on its own socket service. join wires one peer: a controller, an EventRouter for
 * four livestream socket events, then a connected socket. Assertions poll with await because
 * socket events arrive on other threads. stop disconnects every service, stops the server and
 * clears the shared log buffer, so tests do not affect each other.
 */
package livestream

import app.events.EventSender
import app.events2.LivestreamEmitter
import app.livestream.proto.LiveStreamingEvent
import app.log.BatchLogger
import app.media.MediaHub
import app.meeting.MeetingType
import app.poll.EventRouter
import b3.b_2
import kotlinx.coroutines.runBlocking
import meeting.events.LivestreamError
import meeting.events.LivestreamStateChanged
import meeting.events.ViewerCountUpdated
import meetingserver.MeetingServer
import auth.AuthTokenPayload
import io.flutter.plugin.common.EventChannel
import java.util.concurrent.CopyOnWriteArrayList
import meta.MediaConfig
import meta.MeetingConfig
import meta.MetaController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import network.MeetingApiClient
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import socket.SocketEvent
import socket.SocketService

/** Livestream start/stop over HTTP and its socket events, against the meeting server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LivestreamControllerTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own server and meeting.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Town hall")
    /**
     * Kept so that stop can disconnect every peer joined during the test.
     */
    private val services = mutableListOf<SocketService>()

    @After
    fun stop() {
        runBlocking { services.forEach { it.disconnect() } }
        server.stop()
        // BatchLogger.buffer is shared across tests, so it is cleared after each one.
        BatchLogger.buffer.clear()
    }

    /** A connected peer's controller with its livestream events subscribed, as the meeting does. */
    private fun join(name: String): LivestreamController {
        // The server issues the participant's token, and the peer id is looked up from that token.
        val token = server.addParticipant(meeting.id, name)
        val peerId = server.peerOf(token)!!.id
        val service = SocketService("socket-edge.test", peerId, meeting.id, token).also { services += it }
        val controller = LivestreamController(meta(meeting.id), MediaHub(20),
            MeetingApiClient("unused.example", token, peerId, meeting.id), service)
        val router = EventRouter(3, controller)
        // Only these four event codes are routed to the controller.
        listOf(SocketEvent.STARTED, SocketEvent.STOPPED, SocketEvent.ERRORED, SocketEvent.ROOM_PEER_COUNT)
            .forEach { service.addListener(it.code(), router) }
        // Connecting last puts the listeners in place before the server's first events, such as
        // the peer count sent on connection.
        runBlocking { service.connect() }
        return controller
    }

    /** A livestream meeting's meta. */
    private fun meta(meetingId: String) = MetaController(AuthTokenPayload(meetingId, "org-1", "peer"),
        MeetingConfig("", MediaConfig(false, false), null), MediaHub(20), null, {}, CoroutineScope(Dispatchers.Default))
            .also { it.meetingType = MeetingType.LIVESTREAM }

    private fun await(what: String, condition: () -> Boolean) {
        // Polls every 20 ms for up to five seconds and fails with the awaited name.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun startAndStopReachTheServerAndEveryPeerFollowsTheEvents() = runBlocking {
        val host = join("Ann")
        val viewer = join("Bob")
        // Two peers have joined, so the host should see a count of 2.
        await("the viewer count") { host.viewerCount == 2 }
        await("the count event") { (b_2.lastEvent as? ViewerCountUpdated)?.count == 2 }

        // The host starts the stream; the viewer learns of it only through the STARTED socket
        // event.
        host.start()
        await("the viewer's STARTED") { viewer.state == LivestreamState.STREAMING }
        // The playback URL the server stored for this meeting's livestream, read under the server
        // state's lock.
        val url = server.state.locked { meeting.livestream!!.playbackUrl }
        assertEquals(url, viewer.playbackUrl)
        // The count in the snapshot is 2 because only Ann and Bob have joined so far.
        assertEquals(RtkLivestreamData(url, meeting.id, LivestreamState.STREAMING, 2), viewer.snapshot())
        // A late peer reads the playback URL from the active livestream.
        val late = join("Cid")
        // Runs the URL load directly because this peer joined after STARTED was sent.
        LoadUrlCoroutine(late).run()
        assertEquals(url, late.playbackUrl)
        assertEquals(LivestreamState.STREAMING, late.state)

        host.stop()
        await("the host's STOPPED") { host.state == LivestreamState.IDLE }
        // Passes whether the server dropped the livestream or marked its status OFFLINE.
        assertEquals("OFFLINE", server.state.locked { meeting.livestream?.status ?: "OFFLINE" })
        assertNull(host.playbackUrl)
        await("the state event") { (b_2.lastEvent as? LivestreamStateChanged)?.newState == LivestreamState.IDLE }
    }

    @Test
    fun failuresAndErrorEventsFollowTheirRollbackRules() = runBlocking {
        // With a single peer, the count sent on connection is 1.
        val host = join("Ann")
        // The count the server sends at the connection comes first, so the events below stay the last.
        await("the count event") { (b_2.lastEvent as? ViewerCountUpdated)?.count == 1 }
        // Loading a URL with nothing live fails and leaves the state IDLE without an event.
        host.state = LivestreamState.STOPPING
        LoadUrlCoroutine(host).run()
        assertEquals(LivestreamState.IDLE, host.state)

        host.playbackUrl = "x"
        host.state = LivestreamState.STREAMING
        // A second router over the same controller, so events can be injected without going
        // through the socket.
        val router = EventRouter(3, host)
        // A null payload is dropped even for STOPPED.
        router.onEvent("", SocketEvent.STOPPED.code(), null)
        assertEquals(LivestreamState.STREAMING, host.state)
        // An undecodable ERRORED payload still ends the stream, with the fixed message. Its state
        // change and its error are launched together, so Dart's emitter may hear either first.
        val sent = CopyOnWriteArrayList<Map<*, *>>()
        (host.eventController.tertiary as ArrayList<Any?>).add(LivestreamEmitter(EventSender(object : EventChannel.EventSink {
            override fun success(event: Any?) { (event as? Map<*, *>)?.let { sent.add(HashMap(it)) } }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
            override fun endOfStream() = Unit
        }, null)))
        router.onEvent("", SocketEvent.ERRORED.code(), byteArrayOf(0x7f))
        assertEquals(LivestreamState.IDLE, host.state)
        await("the error event") { sent.any { it["name"] == "onLivestreamError" && (it["args"] as Map<*, *>)["message"] == "Livestream error" } }
        await("the state change") { sent.any { it["name"] == "onLivestreamStateChanged" } }
        // A well-formed ERRORED event; the test expects its "ingest lost" text to become the error
        // message.
        val event = LiveStreamingEvent("l1", "ingest lost", "", meeting.id, "", "", "", "", "ERRORED", null, ByteString.EMPTY)
        router.onEvent("", SocketEvent.ERRORED.code(), event.encode())
        await("the decoded error") { (b_2.lastEvent as? LivestreamError)?.message == "ingest lost" }
        // The error's details report the state after the rollback, IDLE.
        assertEquals(LivestreamState.IDLE, (b_2.lastEvent as LivestreamError).details!!.state)
    }
}
