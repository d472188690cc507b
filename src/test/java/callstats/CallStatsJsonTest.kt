/*
 * Checks the call-stats serializers by strict round trips: JSON is decoded, encoded back and must
 * be identical, including explicit nulls. Then each required top-level key is removed in turn to
 * see that decoding fails and names it. The packet test decodes five kinds of entries and reads
 * each entry's event type. The rules test covers how the event field is written and the errors
 * raised for missing metaData, unknown entry types, unknown event names and unknown keys.
 */
package callstats

import callstats.events.AudioOnEntry
import callstats.events.BaseEvent
import callstats.events.DisconnectEntry
import callstats.events.EventChunkSerializer
import callstats.events.EventType
import callstats.events.NetQualityTestEndEvent
import callstats.events.PeerMetaDataSerializer
import callstats.events.PingStatEvent
import callstats.events.PingStatsDataSerializer
import callstats.events.VideoOnEntry
import kotlinx.datetime.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Call-stats packets: a chunk of entries of several kinds, each with its own event data, decoded
 * from JSON and encoded back to the same JSON; the sealed entry and data types travel by their
 * "type" serial names, and a missing required key gives MissingFieldException naming it.
 */
class CallStatsJsonTest {
    /**
     * Only the top level of json is stripped, so nested objects get their own check calls. The
     * decoded value is returned for further assertions.
     */
    private fun <T> check(serializer: KSerializer<T>, json: JsonElement): T {
        val value = Json.decodeFromJsonElement(serializer, json)
        assertEquals(json, Json.encodeToJsonElement(serializer, value))
        val obj = json.jsonObject
        val d = serializer.descriptor
        for (i in 0 until d.elementsCount) {
            // Optional elements may be absent, so only required ones are removed.
            if (d.isElementOptional(i)) continue
            val missing = assertThrows(MissingFieldException::class.java) {
                Json.decodeFromJsonElement(serializer, JsonObject(obj - d.getElementName(i)))
            }
            // The message names the serializer and key, so a failure shows which missing key was
            // not reported.
            assertTrue("${d.serialName}: ${d.getElementName(i)}", d.getElementName(i) in missing.missingFields)
        }
        return value
    }

    /**
     * The prefixes for entry classes and event-data classes; each "type" value below is one of
     * these followed by a simple class name.
     */
    private val e = "com.mireto.dorrador.internal.callstats.events.EventEntry."
    private val d = "com.mireto.dorrador.internal.callstats.events.EventData."
    /**
     * Several fields are null here, and they must be written back as explicit nulls for the round
     * trip to match.
     */
    private val peer = """{"metaData":{"k":"v"},"deviceInfo":{"osName":"android","osVersionName":"14","cpus":8,"memory":null},
        "meetingEnv":null,"peerId":"p1","userId":"u1","roomUUID":"r1","permissions":{"canProduce":true},
        "participantRole":null,"roomViewType":"GROUP_CALL","sdkName":"mobile-core","sdkVersion":"2.0.0"}"""
    private val pingStats = """{"first":{"transportId":"t1","consuming":false,"producing":true,"stats":null},"second":null,
        "firstList":[{"producerId":"pr1"}],"secondList":[{"consumerId":"c1"}]}"""
    /**
     * The PingStats and NetworkQualityTestEnd entries carry metaData without a "type" key. Only
     * the VideoOnEntry sets "event", to video_off.
     */
    private val packet = Json.parseToJsonElement(
        """{"payload":{"entries":[
        {"type":"${e}AudioOnEntry","timestamp":"2024-05-01T10:00:00Z","metaData":{"type":"${d}CallJoinData","peerMetaData":$peer}},
        {"type":"${e}DisconnectEntry","timestamp":"2024-05-01T10:00:01Z","metaData":{"type":"${d}ParticipantRoleData","value":"host"}},
        {"type":"${e}PingStatsEntry","timestamp":"2024-05-01T10:00:02Z","metaData":$pingStats},
        {"type":"${e}NetworkQualityTestEndEntry","timestamp":"2024-05-01T10:00:03Z","metaData":{"regionData":[{"networkResults":
          {"connectivity":null,"throughput":5,"fractionLoss":0,"RTT":30,"jitter":2,"backendRTT":40}}]}},
        {"type":"${e}VideoOnEntry","timestamp":"2024-05-01T10:00:04Z","metaData":{"type":"callstats.events.LazySerializerHolder"},
          "event":"video_off"}
        ]},"peerId":"p1"}"""
    )

    @Test
    fun eventChunkPacketRoundTrips() {
        // The entries sit in the items list of the packet's payload.
        val entries = check(SQSPacketStructureSerializer, packet).payload.items.map { it as BaseEvent }
        assertEquals(
            listOf(AudioOnEntry::class, DisconnectEntry::class, PingStatEvent::class, NetQualityTestEndEvent::class, VideoOnEntry::class),
            entries.map { it::class },
        )
        // Each entry's type comes from the wire, defaulting to its own kind when absent.
        assertEquals(
            listOf(EventType.AUDIO_ON, EventType.DISCONNECT, EventType.PING_STAT, EventType.NET_QUALITY_TEST_END, EventType.VIDEO_OFF),
            entries.map { it.eventType },
        )
        // setPayload with an Instant replaces the entry's timestamp.
        entries[0].setPayload(Instant.parse("2024-06-01T00:00:00Z"))
        assertEquals(Instant.parse("2024-06-01T00:00:00Z"), (entries[0] as AudioOnEntry).timestamp)
        // Checking the nested serializers on their own also tests their required keys.
        check(PeerMetaDataSerializer, Json.parseToJsonElement(peer))
        check(PingStatsDataSerializer, Json.parseToJsonElement(pingStats))
    }

    @Test
    fun entryRulesAndErrors() {
        // Wraps one entry in the chunk object that EventChunkSerializer reads.
        val chunk = { entry: String -> """{"entries":[$entry]}""" }
        val callJoin = """"metaData":{"type":"${d}ParticipantRoleData","value":"host"}"""
        // An event equal to the entry's own kind is left out when written; the names are lower case.
        val explicit = Json.decodeFromString(EventChunkSerializer, chunk("""{"type":"${e}AudioOnEntry","timestamp":"2024-05-01T10:00:00Z",$callJoin,"event":"audio_on"}"""))
        assertEquals(chunk("""{"type":"${e}AudioOnEntry","timestamp":"2024-05-01T10:00:00Z",$callJoin}"""), Json.encodeToString(EventChunkSerializer, explicit))
        val missingMeta = assertThrows(MissingFieldException::class.java) {
            // An entry without metaData must name exactly that one missing key.
            Json.decodeFromString(EventChunkSerializer, chunk("""{"type":"${e}ScreenShareStoppedEntry","timestamp":"2024-05-01T10:00:00Z"}"""))
        }
        assertEquals(listOf("metaData"), missingMeta.missingFields)
        assertThrows(SerializationException::class.java) {
            // A "type" naming no known entry class cannot be resolved.
            Json.decodeFromString(EventChunkSerializer, chunk("""{"type":"${e}NoSuchEntry","timestamp":"2024-05-01T10:00:00Z",$callJoin}"""))
        }
        assertThrows(IllegalArgumentException::class.java) {
            // An event name that matches no EventType raises IllegalArgumentException rather than
            // a SerializationException.
            Json.decodeFromString(EventChunkSerializer, chunk("""{"type":"${e}AudioOffEntry","timestamp":"2024-05-01T10:00:00Z",$callJoin,"event":"loud"}"""))
        }
        val unknown = assertThrows(SerializationException::class.java) {
            // An unknown key is rejected, and the message must name it.
            Json.decodeFromString(EventChunkSerializer, chunk("""{"type":"${e}ReconnectAttemptEntry","timestamp":"2024-05-01T10:00:00Z",$callJoin,"zz_unknown":1}"""))
        }
        assertTrue(unknown.message, "zz_unknown" in unknown.message!!)
    }
}
