/*
 * Tests two stages of the call-stats upload path, using a two-event chunk decoded from a fixed
 * JSON packet. One test feeds events into a batching collector and reads its shared holder: the
 * first slot holds the open batch and the second holds the list of batches handed off. The other
 * test drives the upload sink against a loopback HTTP server and checks the JSON it posts. The
 * sink test goes through its setup in order: no network config, then a config without auth info,
 * then both.
 */
package io.flutter.plugins.imagepicker

import app.log.BatchLogger
import callstats.Environment
import callstats.SQSPacketStructureSerializer
import callstats.events.BaseEvent
import callstats.events.EventList
import callstats.events.EventType
import com.sun.net.httpserver.HttpServer
import common.Holder
import io.ktor.client.HttpClient
import java.net.InetSocketAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import network.NetworkConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sink.AuthInfo

// Under Robolectric: the HTTP engine probes for Android's classes.
@RunWith(RobolectricTestRunner::class)
class CallStatsRoleTest {
    /**
     * Prefixes for the class discriminators in the packet's "type" fields; entries and their
     * metaData use different prefixes, each followed by a simple class name.
     */
    private val e = "com.mireto.dorrador.internal.callstats.events.EventEntry."
    private val d = "com.mireto.dorrador.internal.callstats.events.EventData."

    /**
     * Decodes the packet afresh on each call, so every use gets its own event objects. The first
     * entry carries a participant role and the event name call_join_begin; the second names a
     * metaData type with no fields, which the sink test later expects to see posted as an empty
     * object.
     */
    private fun chunk(): EventList = Json.decodeFromString(
        SQSPacketStructureSerializer,
        """{"payload":{"entries":[
        {"type":"${e}DisconnectEntry","timestamp":"2024-05-01T10:00:01Z","metaData":{"type":"${d}ParticipantRoleData","value":"host"},
          "event":"call_join_begin"},
        {"type":"${e}VideoOnEntry","timestamp":"2024-05-01T10:00:04Z","metaData":{"type":"callstats.events.LazySerializerHolder"}}
        ]},"peerId":"p0"}""",
    ).payload

    @Test
    fun majorEventClosesTheBatchAndUnknownEventsThrow() {
        // The Unconfined dispatcher starts launched work at once on the calling thread, so the
        // holder can be checked right after each call.
        val collector = i(i(Environment.PRODUCTION), BatchLogger, BatchLogger, CoroutineScope(Dispatchers.Unconfined))
        val holder = collector.tertiary as Holder
        // Entries come back in packet order, so the call_join_begin entry is the major event and
        // the video entry is the minor one.
        val (major, minor) = chunk().items.map { it as BaseEvent }
        val at = Instant.parse("2024-06-01T00:00:00Z")

        // A minor event only joins the open batch, and nothing is handed off.
        collector.f(minor, at)
        assertEquals(listOf(minor), (holder.first as EventList).items)
        assertTrue((holder.second as List<*>).isEmpty())
        // CALL_JOIN_BEGIN is major: the batch is handed off (the unauthenticated sink drops it) and a new one starts.
        collector.f(major, at)
        assertEquals(listOf(minor, major), ((holder.second as List<*>).single() as EventList).items)
        assertTrue((holder.first as EventList).items.isEmpty())

        // An event whose type, TAB_CHANGE, has no branch in the collector.
        val unknown = object : BaseEvent() {
            override fun getEventType() = EventType.TAB_CHANGE
            override fun setPayload(timestamp: Instant) {}
        }
        assertThrows(NoWhenBranchMatchedException::class.java) { collector.f(unknown, at) }
        // The test expects the event to sit in the open batch even though the call threw.
        assertEquals(listOf(unknown), (holder.first as EventList).items)
    }

    @Test
    fun sendChunkStripsTypesRenamesJoinAndPostsWithBearer() {
        var body = ""
        var auth: String? = null
        // Port 0 lets the system pick a free loopback port. The handler keeps the last request's
        // Authorization header and body for the checks below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/chunks") { exchange ->
            auth = exchange.requestHeaders.getFirst("Authorization")
            body = exchange.requestBody.readBytes().decodeToString()
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        val client = HttpClient()
        try {
            val sink = i(Environment.STAGING)
            // Before authentication: no config, the chunk is dropped; a config without auth info throws.
            runBlocking { sink.K(chunk()) }
            assertEquals("", body)
            // The URL follows the server's chosen port, and "tok" is expected back as the bearer
            // token.
            sink.secondary = NetworkConfig(client, "http://127.0.0.1:${server.address.port}/chunks", "tok")
            assertThrows(UninitializedPropertyAccessException::class.java) { runBlocking { sink.K(chunk()) } }

            sink.tertiary = AuthInfo("peer-1")
            runBlocking { sink.K(chunk()) }
            assertEquals("Bearer tok", auth)
            val root = Json.parseToJsonElement(body).jsonObject
            // The peerId comes from the auth info and replaces the packet's own p0.
            assertEquals("peer-1", root["peerId"]!!.jsonPrimitive.content)
            val (join, video) = root["payload"]!!.jsonObject["entries"]!!.jsonArray.map { it.jsonObject }
            // Neither posted entry keeps its type discriminator.
            assertFalse("type" in join || "type" in video)
            // The event name call_join_begin is posted as call_join.
            assertEquals("call_join", join["event"]!!.jsonPrimitive.content)
            // Once its discriminator is removed, the role data keeps only its value field.
            assertEquals(JsonObject(mapOf("value" to Json.parseToJsonElement("\"host\""))), join["metaData"])
            assertEquals("video_on", video["event"]!!.jsonPrimitive.content)
            assertEquals(JsonObject(emptyMap()), video["metaData"])
        } finally {
            // These calls sit in finally, so a failed assertion still closes the client and frees
            // the port; stop(0) does not wait for open exchanges.
            client.close()
            server.stop(0)
        }
    }
}
