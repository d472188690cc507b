/*
 * Drives a recording controller against a fresh meeting server. A start or stop must reach the
 * server's recording list, and a listener must see each state change as a mapped event. The test
 * sets the state to RECORDING itself before it stops. Other cases cover a stop after a second
 * controller's start, a controller without permission, and the static entry points that take a
 * caller's frame and may return COROUTINE_SUSPENDED.
 */
package app.recording

import app.events.EventSender
import app.events2.SessionEmitter
import app.log.BatchLogger
import app.result.Failure
import app.result.Success
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.runBlocking
import main.dispatch.CoroutineContextProvider
import meetingserver.MeetingServer
import network.MeetingApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import socket.SocketService

/** Recording start/stop against the meeting server stand-in, with the state changes a listener sees. */
@RunWith(RobolectricTestRunner::class)
class RecordingControllerTest {
    /**
     * Each test instance starts its own server, meeting and participant, so recordings from one
     * test do not leak into the next.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val token = server.addParticipant(meeting.id, "Ann")
    private val peerId = server.peerOf(token)!!.id
    private val events = ArrayList<Map<*, *>>()
    private val sink = object : EventChannel.EventSink {
        override fun success(event: Any?) { events.add(HashMap(event as Map<*, *>)) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = Unit
        override fun endOfStream() = Unit
    }

    /**
     * Every call builds a new controller on the same peer and token. All of them report into the
     * one shared events list.
     */
    private fun controller(permitted: Boolean) = RecordingController(
        MeetingApiClient("unused.example", token, peerId, meeting.id), permitted,
        SocketService("socket-edge.test", peerId, meeting.id, token), CoroutineContextProvider()
    ).also { it.addListener(SessionEmitter(EventSender(sink, null))) }

    /**
     * Builds the map one listener event is expected to equal, e.g. change("idle", "starting") for
     * the first start.
     */
    private fun change(old: String, new: String) = mapOf(
        "name" to "onRecordingStateChanged",
        "args" to hashMapOf("oldState" to hashMapOf("state" to old), "newState" to hashMapOf("state" to new)))

    /**
     * Resets the logger's shared metadata and API client before stopping the server.
     */
    @After
    fun stop() {
        BatchLogger.metadata = null
        BatchLogger.apiClient = null
        server.stop()
    }

    @Test
    fun startThenStopReachesTheServerAndTheListener() = runBlocking {
        val recording = controller(true)
        assertTrue(recording.startRecording() is Success)
        assertEquals(listOf(change("idle", "starting")), events)
        // Stop is refused until the server-driven RECORDING state is reached.
        assertTrue(recording.stopRecording() is Failure)
        recording.state = RecordingState.RECORDING
        // The second, identical assignment adds no event; the expected list holds only one
        // starting-to-recording change.
        recording.state = RecordingState.RECORDING
        assertTrue(recording.stopRecording() is Success)
        assertEquals("STOPPED", server.state.locked { meeting.recordings.single().status })
        // Stop reports two changes, recording to stopping and then stopping to idle.
        assertEquals(
            listOf(change("idle", "starting"), change("starting", "recording"),
                change("recording", "stopping"), change("stopping", "idle")),
            events)
    }

    @Test
    fun aStopAfterAnotherPeersStartStopsTheActiveRecording() = runBlocking {
        val first = controller(true)
        first.startRecording()
        first.state = RecordingState.RECORDING
        first.stopRecording()
        // A second controller starts a new recording on the server. first then stops it, though
        // first did not start it.
        controller(true).startRecording()
        first.state = RecordingState.RECORDING
        assertTrue(first.stopRecording() is Success)
        assertEquals(listOf("STOPPED", "STOPPED"), server.state.locked { meeting.recordings.map { it.status } })
    }

    @Test
    fun notPermittedMakesNoCallAndNoChange() = runBlocking {
        val recording = controller(false)
        assertTrue(recording.startRecording() is Failure)
        // A refused start leaves the state IDLE, emits nothing and creates no server recording.
        assertEquals(RecordingState.IDLE, recording.state)
        assertTrue(events.isEmpty())
        assertTrue(server.state.locked { meeting.recordings.isEmpty() })
    }

    @Test
    fun savedFramesRunStartAndStopAndResumeTheirCaller() {
        val recording = controller(true)
        val results = java.util.concurrent.LinkedBlockingQueue<Any>()
        val caller = object : app.coroutines.SuspendFrame(null) {
            // Each resume pushes its result onto the queue, so the test can read it.
            override fun invokeSuspend(result: Any?): Any? = result.also { results.add(it!!) }
        }
        // A suspended call resumes the caller's frame once, with the call's result.
        fun outcome(returned: Any?) =
            if (returned === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED) results.poll(5, java.util.concurrent.TimeUnit.SECONDS) else returned
        // If the call suspends, outcome blocks up to five seconds for the resumed result; if not,
        // the returned value is used as it is.
        assertTrue(outcome(RecordingController.startRecording(recording, caller)) is Success<*>)
        assertEquals(1, server.state.locked { meeting.recordings.size })
        recording.state = RecordingState.RECORDING
        assertTrue(outcome(RecordingController.stopRecording(recording, caller)) is Success<*>)
        assertEquals("STOPPED", server.state.locked { meeting.recordings.single().status })
        // The queue is empty, so each suspended call resumed its caller only once.
        assertTrue(results.isEmpty())
        // Without permission, the static stop returns a Failure at once instead of suspending.
        assertTrue(RecordingController.stopRecording(controller(false), caller) is Failure)
    }
}
