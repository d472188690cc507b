/*
 * Round-trips server-shaped socket payloads through their serializers. check decodes a sample,
 * encodes it back and compares, then tests that an extra key and each missing required key are
 * rejected. It returns the decoded value so tests can assert on fields. The first test covers peer
 * and room-join payloads and the second covers peer-control payloads.
 */
package inbound

import app.websocket.WebSocketJoinRoomModelSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Socket payloads of the shape the server sends: decoded and encoded back to the same JSON; an
 * unknown key is rejected and a missing required key gives MissingFieldException naming it.
 */
class SocketPayloadJsonTest {
    /**
     * For the peer-mute sample, the round trip must give back {"peerId":"a"}. Adding zz_unknown
     * must fail, and removing peerId must put peerId in missingFields.
     */
    private fun <T> check(serializer: KSerializer<T>, json: String): T {
        val element = Json.parseToJsonElement(json)
        val value = Json.decodeFromJsonElement(serializer, element)
        assertEquals(element, Json.encodeToJsonElement(serializer, value))
        val obj = element.jsonObject
        val e = assertThrows(SerializationException::class.java) {
            // The extra key's value is the whole sample; only the key name matters.
            Json.decodeFromJsonElement(serializer, JsonObject(obj + ("zz_unknown" to element)))
        }
        // The exception message is the failure text, so a miss shows what was thrown instead.
        assertTrue(e.message, "zz_unknown" in e.message!!)
        val d = serializer.descriptor
        for (i in 0 until d.elementsCount) {
            // Optional elements may be absent, so removing them is not tested.
            if (d.isElementOptional(i)) continue
            val missing = assertThrows(MissingFieldException::class.java) {
                Json.decodeFromJsonElement(serializer, JsonObject(obj - d.getElementName(i)))
            }
            assertTrue(d.getElementName(i) in missing.missingFields)
        }
        return value
    }

    @Test
    fun peerJoinedAndRoomJoinedPayloads() {
        val peer = check(
            WebSocketMeetingPeerUserSerializer,
            """{"id":"peer1","userId":"u1","name":"Ann","device":{"isMobile":true,"osName":"android"},
            "flags":{"recorder":true},"clientSpecificId":"c1","audioMuted":true,
            "metadata":{"view_type":"GROUP_CALL","preset_name":"host"},"stageStatus":"ON_STAGE",
            "requestToJoinType":"REQUEST_TO_PRESENT","preset":"host","videoEnabled":true,"recorderType":"RECORDER"}"""
        )
        assertEquals(StageStatus.ON_STAGE, peer.stageStatus)
        assertEquals(RecorderType.RECORDER, peer.recorderType)
        // The display name also arrives as displayName; it is written back as name.
        val renamed = Json.decodeFromString(WebSocketMeetingPeerUserSerializer, """{"id":"p","userId":"u","displayName":"Bo"}""")
        assertEquals("Bo", renamed.name)
        // Keys absent from the input stay absent from the output, so only id, userId and name are
        // written.
        assertEquals("""{"id":"p","userId":"u","name":"Bo"}""", Json.encodeToString(WebSocketMeetingPeerUserSerializer, renamed))
        // Enum values outside the wire names are rejected.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString(WebSocketMeetingPeerUserSerializer, """{"id":"p","userId":"u","stageStatus":"on_stage"}""")
        }
        val room = check(
            WebSocketJoinRoomModelSerializer,
            """{"waitlisted":true,"peers":[{"id":"a","userId":"ua","name":"A"}],"waitlistedPeers":[{"id":"w","name":"W"}],
            "requestToJoinPeersList":[{"id":"r"}],"startedAt":"2024-05-01T10:00:00Z","pinnedPeerId":"a",
            "stageStatus":"REQUESTED_TO_JOIN_STAGE"}"""
        )
        // The request entry carried only an id but decodes as REQUEST_TO_PRESENT, so that field
        // has a default. The round trip in check shows the default is not written back.
        assertEquals(RequestToJoinType.REQUEST_TO_PRESENT, room.requestToJoinPeersList.single().requestToJoinType)
    }

    @Test
    fun peerControlPayloads() {
        // Each payload goes through the same round-trip, unknown-key and missing-key checks.
        check(WebSocketSelectedPeersModelSerializer, """{"peerIds":["a","b"],"compulsoryPeers":["a"]}""")
        check(WebSocketPeerMuteModelSerializer, """{"peerId":"a"}""")
        check(WebSocketConsumerClosedModelSerializer, """{"id":"c1"}""")
        check(WebSocketConsumerResumedModelSerializer, """{"id":"c1"}""")
    }
}
