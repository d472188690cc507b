/*
 * Round-trips messages from each family the socket carries: chat, room and peers, stage and
 * waiting room, recording and livestream, plugin store, media transport and polls. One helper
 * checks every message: Wire's default encoding must match a forward ProtoWriter byte for byte,
 * match encodedSize, and decode back to an equal message. Some tests also pin exact bytes, or a
 * prefix of them, so a change in field numbers or order shows up.
 */
package app.proto

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.ByteString.Companion.encodeUtf8
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each message family the socket carries: built by the code, encoded by its adapter (with both
 * the reverse writer Wire uses and the forward writer) and decoded back.
 */
class ProtoRoundTripTest {

    /**
     * Returns the default encoding so that callers can pin its hex.
     */
    private fun <M> roundTrip(adapter: ProtoAdapter<M>, message: M): ByteArray {
        val bytes = adapter.encode(message)
        val forward = Buffer()
        adapter.encode(ProtoWriter(forward), message)
        // The two writers emit fields in opposite directions, so equal bytes show that each
        // field's length prefix is computed the same way both times.
        assertArrayEquals("forward and reverse writers differ", bytes, forward.readByteArray())
        assertEquals("encodedSize", bytes.size, adapter.encodedSize(message))
        // Decode must give back an equal message, so no field is lost or renamed on the way.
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
        // Pins the whole encoding of the request, so any change in its field layout breaks this
        // check.
        assertEquals("0a0275321a0568656c6c6f", ByteString.of(*roundTrip(app.chat.SendChatMessageToPeersRequest.ADAPTER, request)).hex())
    }

    @Test
    fun unknownFieldsSurviveDecoding() {
        // Field 15, varint 1, is unknown to the request and is written back as it came.
        val bytes = "0a0275327801".decodeHex()
        val decoded = app.chat.SendChatMessageToPeersRequest.ADAPTER.decode(bytes)
        assertEquals(listOf("u2"), decoded.peerIds)
        // Re-encoding the decoded request gives the original bytes, so the unknown field is kept
        // rather than dropped.
        assertEquals(bytes, ByteString.of(*app.chat.SendChatMessageToPeersRequest.ADAPTER.encode(decoded)))
    }

    private fun hex(bytes: ByteArray) = ByteString.of(*bytes).hex()

    /**
     * Passed as the last constructor argument of every message, which in Wire's generated classes
     * is the unknown-fields slot.
     */
    private val empty = ByteString.EMPTY

    /**
     * Each peer differs only by id, with the user id and name derived from it, e.g. "p1" gives
     * "u-p1" and "Name p1".
     */
    private fun peer(id: String) = app.room.Peer(
        id, "u-$id", "Name $id", null, null, "preset", null,
        true, app.room.PeerFlags("host", "", false, empty), empty,
    )

    @Test
    fun roomJoinAndPeersRoundTrip() {
        val join = app.room.JoinRoomRequest(peer("p1"), "room-1", null, true, null, emptyList(), 9L, empty)
        roundTrip(app.room.JoinRoomRequest.ADAPTER, join)
        roundTrip(app.room.RoomPeersInfoResponse.ADAPTER, app.room.RoomPeersInfoResponse(arrayListOf(peer("p1"), peer("p2")), empty))
        // Peer: 1 "a", 2 "b", 3 "c", waitlisted (8) true as varint 1.
        val bare = app.room.Peer("a", "b", "c", null, null, null, null, true, null, empty)
        assertEquals("0a0161120162" + "1a0163" + "4001", hex(roundTrip(app.room.Peer.ADAPTER, bare)))
    }

    @Test
    fun stageAndWaitingRoomRoundTrip() {
        val stage = app.room.GetRoomStageStateResponse(arrayListOf("a"), arrayListOf(), arrayListOf("b"), empty)
        // The empty middle list adds no bytes, so only the two non-empty lists appear in the
        // pinned hex.
        assertEquals("0a0161" + "1a0162", hex(roundTrip(app.room.GetRoomStageStateResponse.ADAPTER, stage)))
        assertEquals("0a027531", hex(roundTrip(app.room.AcceptWaitingRoomRequests.ADAPTER, app.room.AcceptWaitingRoomRequests(listOf("u1"), empty))))
        roundTrip(app.room.WaitingRoomRequest.ADAPTER, app.room.WaitingRoomRequest("p", "u", "Ann", "pic", null, "guest", empty))
    }

    @Test
    fun recordingAndLivestreamRoundTrip() {
        roundTrip(app.room.ActiveRecording.ADAPTER, app.room.ActiveRecording(app.recording.RecordingType.BROWSER, "rec-1", "RECORDING", empty))
        roundTrip(
            app.livestream.proto.LiveStreamingEvent.ADAPTER,
            app.livestream.proto.LiveStreamingEvent("ls", "", "Live", "m1", "https://x/play", "org", "room", "r-1", "LIVE", true, empty),
        )
    }

    @Test
    fun pluginStoreRoundTrip() {
        // The stored value is raw bytes, here the UTF-8 encoding of "v".
        val insert = app.plugin.proto.PluginStoreInsertKeysRequest(
            "plugin", "store", listOf(app.plugin.proto.StoreKeys("k", "v".encodeUtf8())), empty,
        )
        roundTrip(app.plugin.proto.PluginStoreInsertKeysRequest.ADAPTER, insert)
    }

    @Test
    fun mediaNodeRequestsRoundTrip() {
        // One offer is reused by both the transport and the producer requests.
        val offer = app.transport.SessionDescription2(app.transport.Target.PUBLISHER, "offer", "v=0", empty)
        val create = app.transport.CreateTransportRequest(true, null, offer, false)
        // consuming (1) true, then the description (3) as a nested message.
        assertEquals("0801", hex(roundTrip(app.transport.CreateTransportRequest.ADAPTER, create)).substring(0, 4))
        roundTrip(
            app.media.proto.ConsumePeerRequest.ADAPTER,
            app.media.proto.ConsumePeerRequest("peer", false, "prod", null, "t1", null, empty),
        )
        roundTrip(
            app.media.proto.ProducerCreateRequest.ADAPTER,
            app.media.proto.ProducerCreateRequest("video", false, true, offer, "msid", null, "video/VP8", "t1", empty),
        )
    }

    @Test
    fun pollsRoundTrip() {
        val vote = app.polls.PollVote("u1", "Ann", empty)
        val option = app.polls.PollOption("Yes", 1L, arrayListOf(vote), empty)
        val poll = app.polls.Poll("poll-1", "Ann", "u1", "Lunch?", arrayListOf(option), true, false, arrayListOf("u1"), empty)
        // The poll nests options, and the options nest votes, so one round trip covers all three
        // levels.
        roundTrip(app.polls.GetPollsResponse.ADAPTER, app.polls.GetPollsResponse(arrayListOf(poll), empty))
    }
}
