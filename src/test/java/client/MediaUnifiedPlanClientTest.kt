/*
 * Tests MediaUnifiedPlanClient in four roles under Robolectric: parsing WebRTC stats reports into
 * producer, consumer and transport figures, sending and stopping tracks through an SDP offer and
 * answer, sending spotlight messages, and building a Tink keyset kept in shared preferences. The
 * tests set the client's properties directly and cast some of them to a map or a set, so each test
 * depends on the runtime type those properties hold in that role. The stats tests keep state
 * across parseStats calls on one client: the id-to-owner maps are filled before parsing, and the
 * frozen set changes as samples arrive.
 */
package client

import app.consumer.ConsumerId
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import app.producer.ProducerId
import app.spotlight.ActiveTabType
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.proto.AesGcmKeyFormat
import com.google.crypto.tink.proto.KeyTemplate
import com.google.crypto.tink.proto.OutputPrefixType
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import dorrador.org.webrtc.AudioTrack
import dorrador.org.webrtc.RTCStats
import dorrador.org.webrtc.RTCStatsReport
import dorrador.org.webrtc.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import media.MediaRoomController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import room.RoomClient
import sending.CodecOption
import sending.SendTrackOptions

/**
 * The Robolectric runner supplies the Android application that the keyset test hands to the client
 * as a context.
 */
@RunWith(RobolectricTestRunner::class)
class MediaUnifiedPlanClientTest {

    // The call-stats role, as RtcSessionManager builds it.
    private fun statsClient() = MediaUnifiedPlanClient(CoroutineScope(Dispatchers.Unconfined), emptyList())

    /**
     * Keys each stat by its own id; with associateBy a repeated id keeps only the last stat. Every
     * stat and report has timestamp 0.0.
     */
    private fun report(vararg stats: RTCStats) = T6.S0_2(RTCStatsReport(0.0, stats.associateBy { it.getId() }))

    /**
     * Builds one stat with timestamp 0.0 and the given members; a member name given twice keeps
     * its last value.
     */
    private fun stat(type: String, id: String, vararg members: Pair<String, Any>) = RTCStats(0.0, type, id, mapOf(*members))

    @Test
    fun parseStatsJoinsRemoteDataAndTakesTheSlowestRoundTrip() {
        val client = statsClient()
        @Suppress("UNCHECKED_CAST")
        (client.receivers as MutableMap<Any?, Any?>)["OT1"] = ProducerId("p1")
        // RI1 joins OT1 through its localId, while RI2 points at OTx, which is not in the report.
        // The transport takes bytesSent 7 from the transport stat and availableOutgoingBitrate
        // 1000 from the nominated candidate pair. The null third argument passes no explicit
        // owner.
        val parsed = client.parseStats(
            listOf(
                report(
                    stat("outbound-rtp", "OT1", "mediaType" to "video", "packetsSent" to 10L),
                    stat("outbound-rtp", "OT2", "mediaType" to "audio", "packetsSent" to 3L),
                    stat("remote-inbound-rtp", "RI1", "localId" to "OT1", "roundTripTime" to 0.12, "totalRoundTripTime" to 3.0),
                    stat("remote-inbound-rtp", "RI2", "localId" to "OTx", "roundTripTime" to 0.05, "totalRoundTripTime" to 1.0),
                    stat("transport", "T1", "dtlsState" to "connected", "roundTripTime" to 0.2, "bytesSent" to 7L),
                    stat("candidate-pair", "CP1", "nominated" to true, "currentRoundTripTime" to 0.3, "availableOutgoingBitrate" to 1000),
                )
            ),
            listOf("outbound-rtp", "remote-inbound-rtp", "transport", "candidate-pair"),
            null
        )

        // OT2 has no owner and is skipped.
        assertFalse(parsed.hasUnmappedProducers)
        // Only mapped producers appear, so OT2's audio stat yields no entry.
        val producers = client.getProducersStatsFromReport(parsed)
        assertEquals(1, producers.size)
        assertEquals("p1", producers[0].producerId)
        // Counters given as Long come back as Double, so 10L reads as 10.0.
        assertEquals(10.0, producers[0].videoStats.single().packetsSent)
        assertEquals(0.12, producers[0].videoStats.single().remoteData!!.roundTripTime)
        val transport = parsed.transport!!
        assertEquals(7.0, transport.bytesSent)
        assertEquals(1000.0, transport.availableOutgoingBitrate)
        // Round trip 0.12 and total 3.0 come from RI1, the larger of the two remote-inbound
        // entries, replacing the candidate pair's 0.3 and the transport's 0.2.
        assertEquals(0.12, transport.roundTripTime)
        assertEquals(3.0, transport.totalRoundTripTime)

        // Remote-inbound-rtp entries with no round trip yet (or none at all, on a receiving
        // transport): the candidate pair's round trip stays.
        val receiving = client.parseStats(
            listOf(report(
                stat("candidate-pair", "CP1", "nominated" to true, "currentRoundTripTime" to 0.3, "totalRoundTripTime" to 4.0),
                stat("remote-inbound-rtp", "RI1", "localId" to "OT1"),
            )),
            listOf("candidate-pair", "remote-inbound-rtp"),
            null
        ).transport!!
        // With no remote-inbound round trip, the nominated pair's currentRoundTripTime 0.3 and
        // totalRoundTripTime 4.0 are kept.
        assertEquals(0.3, receiving.roundTripTime)
        assertEquals(4.0, receiving.totalRoundTripTime)
    }

    @Test
    fun inboundPacketsThatStopGrowingMarkTheConsumerFrozenUntilTheyGrowAgain() {
        val client = statsClient()
        @Suppress("UNCHECKED_CAST")
        (client.scope as MutableMap<Any?, Any?>)["IT1"] = ConsumerId("c1")
        // Kept as a live reference, so later parses show up in it without reading it again.
        val frozen = client.peerConnection as Set<*>
        val filter = listOf("inbound-rtp")
        // Each call is one sample of IT1 with the given packetsReceived, compared by the client
        // with the previous sample of the same id.
        fun parse(packets: Long) = client.parseStats(
            listOf(report(stat("inbound-rtp", "IT1", "mediaType" to "video", "packetsReceived" to packets))), filter, null
        )

        // The first sample of 120 packets has nothing to compare with, so c1 is not frozen yet.
        assertEquals(1, client.getConsumerStatsFromReport(parse(120)).single().videoStats.size)
        assertFalse(frozen.contains(ConsumerId("c1")))
        parse(120)
        // A second sample still at 120 marks c1 frozen; a later 150 clears it.
        assertTrue(frozen.contains(ConsumerId("c1")))
        parse(150)
        assertFalse(frozen.contains(ConsumerId("c1")))

        // An entry never mapped to a consumer is skipped even with an explicit owner.
        val unmapped = client.parseStats(
            listOf(report(stat("inbound-rtp", "IT9", "mediaType" to "audio", "packetsReceived" to 1L))), filter, "c9"
        )
        // IT9 is absent from the map, so the report is flagged and no consumer is built, even with
        // c9 passed as owner.
        assertTrue(unmapped.hasUnmappedConsumers)
        assertTrue(unmapped.consumers.isEmpty())
    }

    @Test
    fun sendTrackKeepsOnlyTheListedCodecsAndTheAnswerMapsTheTransceiver() = runBlocking {
        val client = MediaUnifiedPlanClient(CoroutineScope(Dispatchers.Unconfined), logging.MediaLogger { })
        // The client's connection makes the offers, and remote only answers them, all in-process.
        client._pc = PeerConnection()
        val remote = PeerConnection()

        // Without a send direction no track can be sent.
        client.direction = RtpTransceiverDirection.RecvOnly
        // Lists opus as the only codec to keep in the offer.
        val audio = SendTrackOptions(MediaTrack(AudioTrack("a1")), MediaStream("s1"), emptyList<Any>(), listOf(CodecOption("opus")))
        try {
            client.sendTrack(audio)
            fail()
        } catch (e: Exception) {
            assertEquals("Method can just be called for handlers with send direction", e.message)
        }
        client.direction = RtpTransceiverDirection.SendOnly

        val audioResult = client.sendTrack(audio)
        // The kept opus section still carries its fmtp parameters and nack feedback on payload
        // 111.
        assertTrue(audioResult.offer.sdp.contains("minptime=10;useinbandfec=1;usedtx=1"))
        assertTrue(audioResult.offer.sdp.contains("a=rtcp-fb:111 nack"))
        remote.setRemoteDescription(audioResult.offer)
        // onAnswer applies the answer and returns the mid of the new transceiver, under which the
        // client then holds it.
        val audioMid = audioResult.onAnswer(remote.createAnswer()) as String
        assertNotNull(client.transceivers[audioMid])

        val video = SendTrackOptions(MediaTrack(VideoTrack("v1")), MediaStream("s1"), emptyList<Any>(), listOf(CodecOption("VP8")))
        // The video offer is never answered; only its SDP text is checked.
        val videoSdp = client.sendTrack(video).offer.sdp
        // The rtx codec (97) is dropped from the video section, its m-line and its fmtp.
        assertTrue(videoSdp.contains("SAVPF 96\r\n"))
        assertTrue(videoSdp.contains("a=rtpmap:96 VP8/90000"))
        assertFalse(videoSdp.contains("a=rtpmap:97"))
        assertFalse(videoSdp.contains("apt=96"))

        // Stopping by mid yields a new offer in which that section is inactive; after its answer
        // is applied the mid is gone from the map.
        val stop = client.stopSending(audioMid)
        assertTrue(stop.parameters.sdp.contains("a=inactive"))
        remote.setRemoteDescription(stop.parameters)
        stop.onAnswer(remote.createAnswer())
        assertNull(client.transceivers[audioMid])
        // runBlocking returns its last expression, and a JUnit test method must return nothing,
        // hence Unit.
        Unit
    }

    @Test
    fun spotlightIsSentOnlyWhenAllowed() = runBlocking {
        val sent = ArrayList<Triple<String, List<String>?, JsonObject>>()
        // Read through a getter on every check, so flipping it later changes the permission
        // without a new client.
        var allowed = false
        val client = MediaUnifiedPlanClient()
        // In this role sendTransceivers holds the room client, which supplies the user id and the
        // spotlight permission.
        client.sendTransceivers = object : RoomClient {
            override val localUser = object : RoomClient.LocalUser {
                override val userId = "u1"
                override val permissions = object : RoomClient.Permissions {
                    override val spotlight = object : RoomClient.Permission {
                        override val isAllowed get() = allowed
                    }
                }
            }
        }
        // peerConnection holds the room controller here; its socket service records a broadcast
        // with null peer ids and a targeted send with its list.
        client.peerConnection = object : MediaRoomController {
            override val socketService = object : MediaRoomController.SocketService {
                override suspend fun broadcast(type: String, payload: JsonObject) {
                    sent.add(Triple(type, null, payload))
                }

                override suspend fun sendTo(type: String, peerIds: List<String>, payload: JsonObject) {
                    sent.add(Triple(type, peerIds, payload))
                }
            }
        }

        client.spotlightActiveTab("t1", ActiveTabType.PLUGIN)
        assertTrue(sent.isEmpty())

        allowed = true
        client.spotlightActiveTab("t1", ActiveTabType.PLUGIN)
        client.spotlightActiveTabToPeer("peer2", "t2", ActiveTabType.SCREENSHARE)
        assertEquals(listOf("spotlight", "spotlight"), sent.map { it.first })
        // spotlightActiveTab broadcasts, while spotlightActiveTabToPeer sends to peer2 alone, both
        // as type spotlight.
        assertEquals(listOf(null, listOf("peer2")), sent.map { it.second })
        assertEquals("u1", sent[0].third["userId"]!!.jsonPrimitive.content)
        // The tab sits inside currentTab with its id and its type in lower case, SCREENSHARE
        // becoming screenshare.
        val tab = sent[1].third["currentTab"]!!.jsonObject
        assertEquals("t2", tab["id"]!!.jsonPrimitive.content)
        assertEquals("screenshare", tab["type"]!!.jsonPrimitive.content)
    }

    @Test
    fun keysetIsGeneratedOnceAndReadBackFromPreferences() {
        // Registers Tink's AEAD key managers; without this the AES-GCM template cannot produce a
        // key.
        AeadConfig.register()
        // A 16-byte AES-GCM key template whose ciphertexts carry the Tink output prefix.
        val template = KeyTemplate.newBuilder()
            .setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
            .setValue(AesGcmKeyFormat.newBuilder().setKeySize(16).build().toByteString())
            .setOutputPrefixType(OutputPrefixType.TINK)
            .build()
        // Both builders get the same context and names, so the second finds what the first stored
        // and yields the same keyset.
        fun builder() = MediaUnifiedPlanClient().apply {
            sendTransceivers = RuntimeEnvironment.getApplication()
            receivers = "media_keyset"
            scope = "media_prefs"
            peerConnection = t5.j_2(template)
        }

        val first = builder()
        first.getKeysetHandle()
        val generated = (((first.events as t5.g_2).b as F5.E0_2).Y as F5.H0_2).keyset
        // A fresh keyset holds one key, which is also its primary.
        assertEquals(1, generated.keyCount)
        assertEquals(generated.getKey(0).keyId, generated.primaryKeyId)

        // A second builder finds the stored keyset instead of generating another.
        val second = builder()
        second.getKeysetHandle()
        assertEquals(generated, (((second.events as t5.g_2).b as F5.E0_2).Y as F5.H0_2).keyset)

        try {
            // With another name and no template set, generateKeyset can neither read nor make a
            // keyset and throws.
            MediaUnifiedPlanClient().apply { sendTransceivers = RuntimeEnvironment.getApplication(); receivers = "other" }.generateKeyset()
            fail()
        } catch (e: java.security.GeneralSecurityException) {
            assertEquals("cannot read or generate keyset", e.message)
        }
    }
}
