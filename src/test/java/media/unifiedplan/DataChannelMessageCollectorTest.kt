/*
 * Checks that DataChannelMessageCollector reassembles a chunked data-channel request and emits it
 * only after every chunk is in. A request is serialized to JSON, cut into fixed-size text pieces,
 * and each piece is wrapped in a DCMessageChunked frame that carries its index and the total
 * count. The frames are fed to the collector one at a time. A coroutine on the test's scope
 * watches the unified plan's stats segments and forwards each DataChannelMessageEvent payload to
 * an unbounded channel. The test then checks that the payload names the originating channel and
 * carries the decoded message.
 */
package media.unifiedplan

import app.datachannel.DCMessage
import app.datachannel.DCMessageChunked
import app.datachannel.DataChannelHandler
import app.log.BatchLogger
import app.plugin3.DataChannelWrapper
import bolt.BoltMessages
import callstats.Logger2
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import dorrador.org.webrtc.DataChannel
import dorrador.org.webrtc.PeerConnection
import events.ConnectionEvent
import events.DataChannelMessageEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import options.ConsumerDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtk.media.transport.MediaTransport

@RunWith(RobolectricTestRunner::class)
class DataChannelMessageCollectorTest {

    @After
    fun dropBufferedLogs() {
        // The buffer belongs to the BatchLogger object, so clearing it after each test keeps one
        // test's log lines out of the next test's checks.
        BatchLogger.buffer.clear()
    }

    /**
     * Splits the message's JSON text into pieces of size characters and wraps each as frame i of
     * pieces.size under request id r1, the same id the request below carries. For example, a
     * 30-character text with size 20 gives two frames, indexes 0 and 1, each with total 2.
     */
    private fun chunksOf(message: DCMessage, size: Int): List<ByteArray> {
        val text = Json.encodeToString(DCMessage.serializer(), message)
        val pieces = text.chunked(size)
        return pieces.mapIndexed { i, piece ->
            Json.encodeToString(DCMessageChunked.serializer(), DCMessageChunked("r1", pieces.size, i, piece)).encodeToByteArray()
        }
    }

    @Test
    fun wholeRequestGoesOutWithItsHandlerUnderParsedMessage() = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val context = MediaTransport(ConsumerDispatcher("t1", RtpTransceiverDirection.RecvOnly, emptyList()), scope, Logger2()).unifiedPlan
        val channel = DataChannelWrapper(PeerConnection(null).createDataChannel("sfu", DataChannel.Init()))
        val collector = DataChannelMessageCollector(context, channel)
        val seen = Channel<Map<String, Any?>>(Channel.UNLIMITED)
        // UNDISPATCHED runs the collect call at once, up to its first suspension, so the
        // subscription exists before any chunk is fed to the collector.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            context.statsSegments.collect { event ->
                val payload = (event as? ConnectionEvent)?.payload
                if (payload is DataChannelMessageEvent) seen.send(payload.message)
            }
        }

        val request = BoltMessages.withBolt("r1", DCMessage("offer", mapOf("sdp" to JsonPrimitive("v=0"))))
        val chunks = chunksOf(request, 20)
        // More than two frames means at least one middle chunk, so the partial-delivery check
        // covers more than just a first and a last piece.
        assertTrue(chunks.size > 2)
        // Nothing goes out until the last chunk has arrived.
        chunks.dropLast(1).forEach { collector(it) }
        assertTrue(seen.isEmpty)
        collector(chunks.last())

        // The bounded wait makes a missing emission fail the test after five seconds instead of
        // leaving runBlocking hanging on receive.
        val payload = withTimeout(5_000) { seen.receive() }
        assertEquals("sfu", (payload["channel"] as DataChannelHandler).id)
        val message = payload["parsedMessage"] as DCMessage
        assertEquals("offer", message.type)
        assertEquals("r1", message.bolt?.id)
        assertEquals(JsonPrimitive("v=0"), message.payload["sdp"])
        // Cancelling the SupervisorJob scope stops the collecting coroutine launched above.
        scope.cancel()
    }
}
