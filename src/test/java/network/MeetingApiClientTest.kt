/*
 * Exercises MeetingApiClient against a MeetingServer started per test, whose state the tests read
 * and edit inside server.state.locked. The fields register one participant, Ann, and build a
 * client from the issued token and peer id. The client's host string is unused.example, while
 * useForNetwork routes networking to the server. The tests cover participant details, plugins and
 * ICE servers; recording and livestream state; and BatchLogger sending its buffer through the
 * client to the log endpoint.
 */
package network

import app.log.BatchLogger
import app.log.LogMetadata
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import meetingserver.MeetingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The API client against the meeting server stand-in: each call comes back decoded from its state. */
@RunWith(RobolectricTestRunner::class)
class MeetingApiClientTest {
    private val server = MeetingServer.start().also { it.useForNetwork() }
    private val meeting = server.createMeeting("Standup")
    private val token = server.addParticipant(meeting.id, "Ann")
    private val peerId = server.peerOf(token)!!.id
    private val client = MeetingApiClient("unused.example", token, peerId, meeting.id)

    @After
    fun stop() {
        // The log test sets BatchLogger's metadata and API client globally, so they are cleared
        // before the server stops.
        BatchLogger.metadata = null
        BatchLogger.apiClient = null
        server.stop()
    }

    @Test
    fun participantDetailsPluginsAndIceServers() = runBlocking {
        val details = client.getParticipantDetails() as MeetingApiClient.Result.Success
        assertEquals("Ann", details.user.data!!.participant.name)
        // The plugin is written directly into the server's state under its lock. The next
        // getUserPlugins call reads it back, decoded from these fields.
        server.state.locked {
            plugins += buildJsonObject {
                put("baseURL", "http://127.0.0.1/wb"); put("createdAt", "c"); put("description", "d"); put("id", "wb")
                put("name", "Whiteboard"); put("organizationId", "org-1"); put("picture", "p"); put("private", false)
                put("published", true); put("staggered", false); put("type", "WEB"); put("updatedAt", "u")
            }
        }
        assertEquals("Whiteboard", client.getUserPlugins().data.plugins.single().name)
        // The plugin token is checked only by its suffix: a dot followed by the plugin id, .wb
        // here.
        assertTrue(client.authorizePlugin("wb").data.token.endsWith(".wb"))
        assertEquals("stun:127.0.0.1:3478", client.getIceServers().iceServers.single().url)
        // A token the server did not issue gets no details.
        val stranger = MeetingApiClient("unused.example", "a.b.c", peerId, meeting.id)
        assertTrue(stranger.getParticipantDetails() !is MeetingApiClient.Result.Success)
    }

    @Test
    fun recordingsAndLivestreamsFollowTheServersState() = runBlocking {
        val recording = client.startRecording()
        // The value returned by startRecording must equal what getActiveRecording fetches. Passing
        // it to updateRecording then leaves the server's single recording in STOPPED.
        assertEquals(recording, client.getActiveRecording())
        client.updateRecording(recording)
        assertEquals("STOPPED", server.state.locked { meeting.recordings.single().status })

        client.startLivestream()
        // The livestream id the client reports must be the server's playback URL. After
        // stopLivestream, the meeting's livestream is null again.
        assertEquals("LIVE", client.getActiveLivestreamInfo().status)
        assertEquals(server.state.locked { meeting.livestream!!.playbackUrl }, client.getActiveLivestreamId())
        client.stopLivestream()
        assertEquals(null, server.state.locked { meeting.livestream })
    }

    @Test
    fun batchedLogsReachTheLogEndpoint() = runBlocking {
        BatchLogger.buffer.clear()
        // Metadata and the API client are set before logging, so the flushed batch carries this
        // peer's id and is sent through this client.
        BatchLogger.metadata = LogMetadata(
            peerId, "user", meeting.id, "org-1", "2.0.0", true, "d", "n", "android", "android-core", null, null, null, null,
        )
        BatchLogger.apiClient = client
        BatchLogger.infoWithContext("joined", mapOf("room" to meeting.id))
        val deadline = System.currentTimeMillis() + 5000
        // The test waits up to 5 seconds for the entry to reach the buffer before forcing a flush.
        while (BatchLogger.buffer.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        BatchLogger.flush(true)
        // logs.single() requires exactly one batch on the server. Its metadata peerId is checked,
        // then its only entry's level and attrs.room.
        val batch = server.state.locked { logs.single() }.jsonObject
        assertEquals(peerId, batch["meetingMetadata"]!!.jsonObject["peerId"]!!.jsonPrimitive.content)
        val entry = batch["logs"]!!.jsonArray.single().jsonObject
        assertEquals("Info", entry["level"]!!.jsonPrimitive.content)
        assertEquals(meeting.id, entry["attrs"]!!.jsonObject["room"]!!.jsonPrimitive.content)
    }
}
