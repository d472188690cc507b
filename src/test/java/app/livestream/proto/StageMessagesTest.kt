package app.livestream.proto

import app.room.PeerStatusUpdate
import app.room.StageType
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import okio.Buffer
import okio.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The stage socket payloads: the host's grant, deny and kick, the requests list and a peer's stage
 * status update.
 */
class StageMessagesTest {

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
    fun hostRequestsAndTheRequestListCarryEveryRequestInOrder() {
        val requests = listOf(
            StageRequest("Ann", "u1", "p1", ByteString.EMPTY),
            StageRequest("Bob", "u2", "p2", ByteString.EMPTY),
        )
        roundTrip(GrantStageRequest.ADAPTER, GrantStageRequest(requests, ByteString.EMPTY))
        val denied = DenyStageRequest.ADAPTER.decode(roundTrip(DenyStageRequest.ADAPTER, DenyStageRequest(requests, ByteString.EMPTY)))
        assertEquals(listOf("p1", "p2"), denied.peers.map { it.peerId })
        val list = GetStageRequestsResponse.ADAPTER.decode(
            roundTrip(GetStageRequestsResponse.ADAPTER, GetStageRequestsResponse(requests)),
        )
        assertEquals(requests, list.requests)
        // The fallback the socket handler uses for a missing payload is an empty list.
        assertEquals(emptyList<StageRequest>(), GetStageRequestsResponse().requests)
        // Kick and leave: one string per id under field 1.
        assertEquals("0a0270310a027032", ByteString.of(*roundTrip(LeaveStageRequest.ADAPTER, LeaveStageRequest(listOf("p1", "p2")))).hex())
    }

    @Test
    fun peerStatusUpdateKeepsAnUnknownStageTypeAsAnUnknownField() {
        val update = PeerStatusUpdate(StageType.STAGE_TYPE_REQUESTED_STAGE, "p1", ByteString.EMPTY)
        assertEquals("080312027031", ByteString.of(*roundTrip(PeerStatusUpdate.ADAPTER, update)).hex())
        // Stage type 9 is not known: the type reads as absent, and the bytes survive a re-encode.
        val unknown = ByteString.of(0x08, 0x09, 0x12, 0x02, 0x70, 0x31).toByteArray()
        val decoded = PeerStatusUpdate.ADAPTER.decode(unknown)
        assertNull(decoded.stageType)
        assertEquals("p1", decoded.peerId)
        assertEquals("12027031" + "0809", ByteString.of(*PeerStatusUpdate.ADAPTER.encode(decoded)).hex())
    }
}
