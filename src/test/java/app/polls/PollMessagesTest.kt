package app.polls

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The poll socket payloads: encoded with both writers, sized and decoded back through the
 * project's adapters.
 */
class PollMessagesTest {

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
    fun pollEventCarriesThePollWithItsSettingsOptionsAndVotes() {
        val options = arrayListOf(
            PollOption("Yes", 2L, arrayListOf(PollVote("u1", "Ann", ByteString.EMPTY), PollVote("u2", "Bob", ByteString.EMPTY)), ByteString.EMPTY),
            PollOption("No", null, arrayListOf(), ByteString.EMPTY),
        )
        val poll = Poll("p1", "Ann", "u1", "Lunch?", options, true, true, arrayListOf("u1", "u2"), ByteString.EMPTY)
        val decoded = PollEvent.ADAPTER.decode(roundTrip(PollEvent.ADAPTER, PollEvent(poll, ByteString.EMPTY))).poll!!
        assertEquals(true, decoded.anonymous)
        assertEquals(true, decoded.hideVotes)
        assertEquals(listOf("Yes", "No"), decoded.options.map { it.text })
        assertEquals(listOf("Ann", "Bob"), decoded.options[0].votes.map { it.name })
        // An absent count stays null rather than becoming 0.
        assertNull(decoded.options[1].count)
        // An event without a poll is empty on the wire and decodes with no poll.
        assertEquals(0, roundTrip(PollEvent.ADAPTER, PollEvent(null, ByteString.EMPTY)).size)
        assertNull(PollEvent.ADAPTER.decode(ByteArray(0)).poll)
    }

    @Test
    fun voteCarriesTheOptionIndexIncludingTheNotFoundIndex() {
        // Index 1 of poll "p1": field 1 varint 1, field 2 "p1".
        assertEquals("08011202" + "7031", ByteString.of(*roundTrip(VotePollRequest.ADAPTER, VotePollRequest(1, "p1", ByteString.EMPTY))).hex())
        // Index 0 is the proto3 default and is left out.
        assertEquals("12027031", ByteString.of(*roundTrip(VotePollRequest.ADAPTER, VotePollRequest(0, "p1", ByteString.EMPTY))).hex())
        // The index of an option not in the poll (-1) goes out as a ten-byte varint and comes back.
        val missing = roundTrip(VotePollRequest.ADAPTER, VotePollRequest(-1, "p1", ByteString.EMPTY))
        assertEquals(1 + 10 + 4, missing.size)
        assertEquals(-1, VotePollRequest.ADAPTER.decode(missing).numberOfVotes)
    }
}
