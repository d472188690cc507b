/*
 * Two peer connections from the webrtc package finish an offer/answer exchange, giving a data
 * channel on each side, and each channel is wrapped in a DataChannelHandler. Chunks arriving on
 * each wrapper's event flow are decoded into unlimited channels, and the tests feed them to
 * processMessage by hand. One test sends a request and has the responder reassemble it and answer
 * with a payload larger than two chunks. It checks that the answer resolves the pending deferred
 * in ordered chunks, loses its bolt metadata and frees the chunk buffers. The other test checks
 * that an error report fails the pending request, that a message matching no request is returned,
 * and that bolt metadata without a type gives null.
 */
package app.datachannel

import app.plugin3.DataChannelMessage
import app.plugin3.DataChannelWrapper
import dorrador.org.webrtc.DataChannel
import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.PeerConnection
import dorrador.org.webrtc.SdpObserver
import dorrador.org.webrtc.SessionDescription
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric's: a rejected message is logged, and the log's clock reads Android's Build.
@RunWith(RobolectricTestRunner::class)
class DataChannelHandlerTest {

    /**
     * Turns one callback-style SDP call into a blocking one. A create completes with the
     * description, a set completes with null, and either failure completes exceptionally, which
     * get rethrows wrapped in an ExecutionException. It waits at most 5 seconds.
     */
    private fun sdp(call: (SdpObserver) -> Unit): SessionDescription? {
        val result = CompletableFuture<SessionDescription?>()
        call(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) { result.complete(sdp) }
            override fun onSetSuccess() { result.complete(null) }
            override fun onCreateFailure(error: String) { result.completeExceptionally(IllegalStateException(error)) }
            override fun onSetFailure(error: String) { result.completeExceptionally(IllegalStateException(error)) }
        })
        return result.get(5, TimeUnit.SECONDS)
    }

    /** Two stand-in connections after offer/answer, with the caller's channel and the one announced on the callee. */
    private fun connectedChannels(): Pair<DataChannel, DataChannel> {
        // The callee's observer completes this future when the caller's channel is announced on
        // the callee side.
        val remoteChannel = CompletableFuture<DataChannel>()
        val caller = PeerConnection(null)
        val callee = PeerConnection(object : PeerConnection.Observer {
            override fun onDataChannel(dataChannel: DataChannel) { remoteChannel.complete(dataChannel) }
        })
        // The channel is created before the offer, so the offer describes it and the callee learns
        // of it through onDataChannel.
        val local = caller.createDataChannel("sfu", DataChannel.Init())
        // Each step blocks until its callback fires: the offer is set locally then remotely, then
        // the answer is created and set on both sides, in that order.
        val offer = sdp { caller.createOffer(it, MediaConstraints()) }!!
        sdp { caller.setLocalDescription(it, offer) }
        sdp { callee.setRemoteDescription(it, offer) }
        val answer = sdp { callee.createAnswer(it, MediaConstraints()) }!!
        sdp { callee.setLocalDescription(it, answer) }
        sdp { caller.setRemoteDescription(it, answer) }
        return local to remoteChannel.get(5, TimeUnit.SECONDS)
    }

    /** Subscribes at once and queues every chunk the wrapper receives. */
    private fun CoroutineScope.chunksOf(wrapper: DataChannelWrapper): Channel<DCMessageChunked> {
        // The channel is unlimited, so send inside the collector never suspends and never holds
        // back the wrapper's flow.
        val queue = Channel<DCMessageChunked>(Channel.UNLIMITED)
        // Starting undispatched runs the collector up to its first suspension before launch
        // returns, so the flow is already being collected when chunksOf hands back the queue.
        launch(start = CoroutineStart.UNDISPATCHED) {
            wrapper.events.filterIsInstance<DataChannelMessage>().collect {
                // Each message's bytes are JSON text for one chunk; a message that fails to decode
                // throws inside this collector.
                queue.send(Json.decodeFromString(DCMessageChunked.serializer(), it.data.decodeToString()))
            }
        }
        return queue
    }

    @Test
    fun requestGetsItsChunkedResponse() = runBlocking {
        val (local, remote) = connectedChannels()
        val requester = DataChannelHandler(DataChannelWrapper(local)) {}
        val responder = DataChannelHandler(DataChannelWrapper(remote)) {}
        // The responder's id is the label the caller gave the channel, as seen on the callee side.
        assertEquals("sfu", responder.id)

        // Responder: reassemble the request, answer with a payload larger than one chunk.
        val bigText = "x".repeat(DataChannelHandler.CHUNK_SIZE * 2)
        // Both collectors subscribe before anything is sent, so no chunk is missed.
        val toResponder = chunksOf(responder.connection)
        val toRequester = chunksOf(requester.connection)
        val served = launch {
            var request: DCMessage? = null
            // processMessage returns null until a message's chunks are all in, so the loop keeps
            // reading until a whole request is rebuilt.
            while (request == null) request = responder.processMessage(toResponder.receive())
            assertEquals("getStats", request.type)
            // The answer goes back under the id carried in the request's bolt, which is req-1.
            responder.sendMessage(request.bolt!!.id, DCMessage("stats", mapOf("blob" to JsonPrimitive(bigText))))
        }

        val pending = CompletableDeferred<DCMessage>()
        // Registering the deferred under req-1 before sending means the answer completes it;
        // processMessage then returns null for every chunk, as checked below.
        requester.pendingRequests["req-1"] = pending
        val chunks = ArrayList<DCMessageChunked>()
        val collected = launch {
            // The loop ends after the chunk that completes the deferred, so chunks holds exactly
            // the answer's chunks.
            while (!pending.isCompleted) {
                val chunk = toRequester.receive()
                chunks.add(chunk)
                assertEquals(null, requester.processMessage(chunk))
            }
        }
        // withBolt attaches req-1 as the request's id next to its REQUEST type.
        requester.send(bolt.BoltMessages.withBolt("req-1", DCMessage("getStats", mapOf("_bolt" to Json.parseToJsonElement("{\"type\":\"REQUEST\"}")))))

        val response = withTimeout(10_000) { pending.await() }
        served.join(); collected.join()
        // The chunksOf collectors never finish on their own, so runBlocking would wait for them
        // forever unless they are cancelled here.
        coroutineContext.cancelChildren()
        assertEquals("stats", response.type)
        assertEquals(JsonPrimitive(bigText), response.payload["blob"])
        assertFalse("the bolt is stripped from a response", "_bolt" in response.payload)
        assertTrue(chunks.size >= 3)
        // Chunk indexes run 0, 1, 2, … in arrival order, and every chunk carries the request id
        // and the total count.
        assertEquals(chunks.indices.toList(), chunks.map { it.chunkIndex })
        assertTrue(chunks.all { it.id == "req-1" && it.count == chunks.size })
        assertTrue("buffers are released once a message is whole", requester.chunkBuffers.isEmpty())
    }

    @Test
    fun errorResponseFailsTheRequest() = runBlocking {
        val (local, remote) = connectedChannels()
        val requester = DataChannelHandler(DataChannelWrapper(local)) {}
        val responder = DataChannelHandler(DataChannelWrapper(remote)) {}
        val pending = CompletableDeferred<DCMessage>()
        requester.pendingRequests["req-2"] = pending
        val toRequester = chunksOf(requester.connection)
        // The collector reads until the error answer settles the deferred.
        val collected = launch { while (!pending.isCompleted) requester.processMessage(toRequester.receive()) }
        responder.reportError("req-2", IllegalStateException("no such producer"))

        // The pending request fails with the message given to reportError on the other side.
        val failure = runCatching { withTimeout(10_000) { pending.await() } }.exceptionOrNull()
        collected.join()
        coroutineContext.cancelChildren()
        assertEquals("no such producer", failure?.message)

        // A message that answers no pending request is handed back to the caller.
        val unsolicited = DCMessage("notify", mapOf("_bolt" to Json.parseToJsonElement("{\"id\":\"other\",\"type\":\"NOTIFY\"}")))
        val text = Json.encodeToString(DCMessage.serializer(), unsolicited)
        // Whole in one chunk and answering no registered id, the message comes back from
        // processMessage as decoded.
        assertEquals(unsolicited, requester.processMessage(DCMessageChunked("other", 1, 0, text)))
        // Bolt metadata with no type is rejected, not thrown at the channel's collector.
        val untyped = Json.encodeToString(DCMessage.serializer(), DCMessage("notify", mapOf("_bolt" to Json.parseToJsonElement("{\"id\":\"bad\"}"))))
        assertEquals(null, requester.processMessage(DCMessageChunked("bad", 1, 0, untyped)))
    }
}
