/*
 * Runs MeetingController.initialize against a test MeetingServer and reads back the log batches
 * BatchLogger posts there. A valid participant token must end in the success callback. The posted
 * batch must carry the peer and meeting ids as metadata and contain the init's own entries plus
 * one the test writes afterwards. An undecodable token must reach the failure callback with code
 * 1000, leaving BatchLogger's metadata unset and the server's logs empty. In INSTRUMENTATION_TEST
 * mode the main looper runs on a thread separate from the test thread, which the blocking waits
 * and Main-dispatcher calls depend on.
 */
package app.meeting

import android.app.Activity
import app.log.BatchLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import meetingserver.MeetingServer
import errors.MeetingError
import model.MeetingInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Initializing a meeting against the stand-in posts the init's entries there in a batch with the meeting's metadata. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MeetingControllerInitTest {
    /**
     * Started per test instance; stop() shuts it down.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }

    /**
     * BatchLogger's metadata, API client and buffer live on a shared object. All three are reset
     * so a later test neither posts to this server nor reuses this meeting's metadata.
     */
    @After
    fun stop() {
        server.stop()
        BatchLogger.metadata = null
        BatchLogger.apiClient = null
        BatchLogger.buffer.clear()
    }

    @Test
    fun initializeSendsItsLogBatch() {
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Ann")
        // The activity is built on the Main dispatcher, since in this looper mode that is the main
        // thread rather than the test thread.
        val activity = runBlocking(Dispatchers.Main) { Robolectric.buildActivity(Activity::class.java).get() }
        val controller = MeetingController(PlatformContext(activity, null, LocalMediaClient(activity)))
        var outcome: Any? = null
        runBlocking {
            // Success records "ok" and failure records the error, so outcome shows which callback
            // ran.
            controller.initialize(MeetingClient.create(controller), MeetingInfo(token, false, false, null), { outcome = "ok" }, { outcome = it })
        }
        // Logged after init so the test has an entry it knows is written last to wait for.
        BatchLogger.warnWithContext("Controller.test::after init", mapOf("room" to meeting.id))
        // The loop's first flush goes at once, the next one 7 s later.
        val deadline = System.currentTimeMillis() + 10_000
        var entries = emptyList<JsonObject>()
        // Polls every 100 ms until the marker entry appears or the deadline passes; the assertions
        // below run either way.
        while (entries.none { it["message"]?.jsonPrimitive?.content == "Controller.test::after init" } && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            // Each posted batch is a JSON object whose "logs" array holds the entries. They are
            // flattened across all batches in posting order.
            entries = server.state.locked { logs.toList() }.flatMap { it.jsonObject["logs"]!!.jsonArray.map { e -> e.jsonObject } }
        }
        assertEquals("ok", outcome)
        // Metadata is read from the first batch posted, so the first flush must already carry the
        // peer and meeting ids.
        val batch = server.state.locked { logs.first() }.jsonObject
        assertEquals(server.peerOf(token)!!.id, batch["meetingMetadata"]!!.jsonObject["peerId"]!!.jsonPrimitive.content)
        assertEquals(meeting.id, batch["meetingMetadata"]!!.jsonObject["meetingId"]!!.jsonPrimitive.content)
        // The init's start entry is expected at Info level. The marker entry below is expected at
        // Warn, with its attrs map kept as given.
        assertTrue(entries.any { it["message"]!!.jsonPrimitive.content == "Controller.init" && it["level"]!!.jsonPrimitive.content == "Info" })
        assertTrue(entries.any { it["message"]!!.jsonPrimitive.content == "Controller.init::completed" })
        val mine = entries.first { it["message"]!!.jsonPrimitive.content == "Controller.test::after init" }
        assertEquals("Warn", mine["level"]!!.jsonPrimitive.content)
        assertEquals(meeting.id, mine["attrs"]!!.jsonObject["room"]!!.jsonPrimitive.content)
    }

    @Test
    fun undecodableTokenFailsWithoutSettingUpLogging() {
        val activity = runBlocking(Dispatchers.Main) { Robolectric.buildActivity(Activity::class.java).get() }
        val controller = MeetingController(PlatformContext(activity, null, LocalMediaClient(activity)))
        var failure: MeetingError? = null
        runBlocking {
            controller.initialize(MeetingClient.create(controller), MeetingInfo("not-a-token", false, false, null), {}, { failure = it })
        }
        val deadline = System.currentTimeMillis() + 5_000
        // Waits up to 5 s for the failure callback, polling every 20 ms.
        while (failure == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1000, failure!!.code)
        // No metadata and no posted logs mean the failed decode ended before logging was set up.
        assertNull(BatchLogger.metadata)
        assertTrue(server.state.locked { logs.isEmpty() })
    }
}
