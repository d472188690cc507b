/*
 * Runs the meeting ApiClient against a MeetingServer started for each test instance and set as the
 * network target. A participant's token yields that peer's own preset and a call-stats access
 * token of the form stats-<peer id>. A token the server never issued makes both fetches fail.
 */
package app.meeting

import app.log.BatchLogger
import auth.AuthTokenDecoder
import auth.AuthTokenPayload
import kotlinx.coroutines.runBlocking
import meetingserver.MeetingServer
import meta.MediaConfig
import meta.MeetingConfig
import network.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import util.DecodeSuccess

/** The preset and the call-stats credentials the meeting controller fetches, from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingApiSupportTest {
    /**
     * Started per test instance and routed as the network; stop() shuts it down.
     */
    private val server = MeetingServer.start().also { it.useForNetwork() }

    @After
    fun stop() {
        server.stop()
        BatchLogger.buffer.clear()
    }

    private fun client(token: String): ApiClient {
        // A token that fails to decode still gets a client built with fixed payload values, so the
        // failure test reaches the server calls.
        val payload = (AuthTokenDecoder.decode(token) as? DecodeSuccess<AuthTokenPayload>)?.payload
            ?: AuthTokenPayload("m", "o", "p")
        return ApiClient(payload, MeetingConfig(token, MediaConfig(false, false), "test"))
    }

    @Test
    fun thePresetAndTheCallStatsTokenAreThePeersOwn() = runBlocking {
        val meeting = server.createMeeting("Standup")
        val token = server.addParticipant(meeting.id, "Ann")
        val api = client(token)
        val preset = api.fetchPreset()
        val peer = server.peerOf(token)!!
        assertEquals(peer.id, preset.id)
        assertEquals("Ann", preset.name)
        // For a peer with id p, the expected access token is "stats-p".
        assertEquals("stats-${peer.id}", api.fetchCallStatsCredentials(true).accessToken)
    }

    @Test
    fun aTokenTheServerDoesNotKnowGetsNoPresetAndNoCredentials() = runBlocking {
        val api = client("a.b.c")
        assertTrue(runCatching { api.fetchPreset() }.isFailure)
        assertTrue(runCatching { api.fetchCallStatsCredentials(true) }.isFailure)
    }
}
