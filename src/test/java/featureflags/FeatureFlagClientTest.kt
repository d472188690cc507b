/*
 * Checks that identify sends the distinct id and properties to the flag service and keeps the
 * flags it answers with. The test presets a flag in the server state, calls identify, then reads
 * the stored flag and the single identify body the server recorded.
 */
package featureflags

import io.ktor.client.HttpClient
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import meetingserver.MeetingServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: the HTTP engine probes for Android's classes.
@RunWith(RobolectricTestRunner::class)
class FeatureFlagClientTest {
    @Test
    fun identifyKeepsTheFlagsTheServiceAnswersFor() {
        val server = MeetingServer.start(0).also { it.useForNetwork() }
        try {
            server.state.locked { flags["v1_plugins"] = "on" }
            val client = FeatureFlagClient(HttpClient())
            runBlocking { client.identify("PEER_p1", mapOf("entity" to "PEER", "isMobile" to true, "isAnonUser" to null)) }
            assertEquals("on", client.flags["v1_plugins"]?.value)
            val sent = server.state.locked { identified.single().jsonObject }
            assertEquals("PEER_p1", sent["distinctId"]!!.jsonPrimitive.content)
            // The boolean true property arrives as a JSON primitive whose content is the text
            // true.
            assertEquals("true", sent["properties"]!!.jsonObject["isMobile"]!!.jsonPrimitive.content)
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop()
        }
    }
}
