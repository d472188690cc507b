package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each message family the socket carries: built by the code, encoded by its adapter (with both
 * the reverse writer Wire uses and the forward writer) and decoded back.
 */
class ProtoRoundTripTest {

    private fun <M> roundTrip(adapter: ProtoAdapter<M>, message: M): ByteArray {
        val bytes = adapter.encode(message)
        val forward = Buffer()
        adapter.encode(ProtoWriter(forward), message)
        assertArrayEquals("forward and reverse writers differ", bytes, forward.readByteArray())
        assertEquals("encodedSize", bytes.size, adapter.encodedSize(message))
        assertEquals(message, adapter.decode(bytes))
        return bytes
    }

    @Test
    fun chatMessagesRoundTripInWireFormat() {
        val message = app.chat.ChatMessage(
            "c1", "p1", "u1", "Ann", true, false, 1, "hi", null,
            arrayListOf("u2", "u3"), 5L, 7L, "ch", null, ByteString.EMPTY,
        )
        val bytes = roundTrip(app.chat.ChatMessage.ADAPTER, message)
        // Field 1 (chat_id), length-delimited: tag 0x0a, length 2, "c1"; payload is field 3 (0x1a).
        assertEquals("0a026331", ByteString.of(*bytes).hex().substring(0, 8))
        val request = app.chat.SendChatMessageToPeersRequest(listOf("u2"), 0, "hello", ByteString.EMPTY)
        assertEquals("0a0275321a0568656c6c6f", ByteString.of(*roundTrip(app.chat.SendChatMessageToPeersRequest.ADAPTER, request)).hex())
    }

    @Test
    fun unknownFieldsSurviveDecoding() {
        // Field 15, varint 1, is unknown to the request and is written back as it came.
        val bytes = "0a0275327801".decodeHex()
        val decoded = app.chat.SendChatMessageToPeersRequest.ADAPTER.decode(bytes)
        assertEquals(listOf("u2"), decoded.peerIds)
        assertEquals(bytes, ByteString.of(*app.chat.SendChatMessageToPeersRequest.ADAPTER.encode(decoded)))
    }
}
