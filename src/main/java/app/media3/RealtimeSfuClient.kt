/*
 * Drives one participant's media against a selective forwarding unit. It builds a send and a
 * receive transport, publishes microphone, camera and screen-share tracks as producers, and turns
 * remote producers into consumers attached to participants. Producers live in producerLock keyed
 * by MediaSource and consumers in consumerLock keyed by ConsumerId, and every read or change of
 * either map happens inside its withLock. Signalling requests (close, toggle, renegotiate) go out
 * through signaling, while transport and consumer event flows are collected on scope or ioScope
 * and fed back into the same maps and into participant and self state. A transport must exist
 * before anything is published or consumed, since createProducer and handleNewConsumer both return
 * early without an open one.
 */
package app.media3

import network.MeetingApiClient as ApiClientImpl
import network.MeetingApiClient
import app.network.models.IceServerData as IceServerConfig
import vad.VoiceActivityDetector
import audiolevel.createVoiceActivityDetector
import app.dispatch.CallbackDispatcher as SelfUpdateNotifier
import dyte.rtc.RtcSessionManager
import sending.CodecOption as PreferredCodec
import common.optionalLong
import common.optionalString
import common.videoTracksOf
import events.ConnectionState
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.consumer.ConsumerCreationException as ConsumerRetryException
import app.transport.TransportDirection
import featureflags.FeatureFlagClient.Flag as FeatureFlag
import featureflags.FeatureFlagService
import featureflags.FeatureFlagClient as FeatureFlagStore
import app.media.MediaHub
import io.ktor.client.engine.okhttp.b_2
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filter
import app.events.ConsumerCloseEvent
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import app.log.BatchLogger as RtkLogger
import meeting.MediaConnectionState
import meta.MetaController
import app.session.TransportRole
import meeting.TransportState
import app.meeting.MeetingType
import buffer.ByteString
import app.participant.ParticipantController
import inbound.WebSocketPeerMuteModel as AudioStopped
import app.media.compat.PermissionController
import platform.PlatformProvider
import app.producer.MediaSource
import app.producer.Producer
import app.producer.ProducerId
import app.producer.ProducerState as ProducerInfo
import app.producer.ProducerStreamInfo as ProducerOptions
import app.plugin3.MediaTrack as AudioStreamTrack
import rtc.GuardedMap
import app.plugin3.IceServer
import app.plugin3.MediaTrack as MediaStreamTrack
import app.plugin3.MediaKind as MediaStreamTrackKind
import rtc.RtpEncodingParameters
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.SessionDescriptionType
import app.plugin3.LocalVideoTrack as VideoStreamTrack
import rtcconfig.RtcConfiguration
import sdp.Bandwidth
import sdp.GroupAttr as BfcpFloorId
import sdp.IceCandidate as Candidate
import sdp.ConnectionData as Connection
import sdp.SdpCrypto as Crypto
import sdp.Candidate as Ext
import sdp.Fingerprint
import sdp.Fmtp
import sdp.MediaGroup as Group
import sdp.ImageAttr as ImageAttrs
import sdp.Attribute as InvalidLine
import sdp.MaxPtime
import sdp.Media
import sdp.SdpMediaSection as MediaDescription
import sdp.MediaId
import sdp.Group as MsidSemantic
import sdp.SdpOrigin as Origin
import sdp.Ptime
import sdp.SdpRids as Rid
import sdp.SdpRtcp as Rtcp
import sdp.SdpRtcpfb as RtcpFb
import sdp.SdpRtcpfbTrrint as RtcpFbTrrInt
import sdp.MediaConfig as Rtp
import sdp.Sctpmap
import sdp.SdpGrammar
import sdp.SdpSession
import sdp.Extmap as Ssrc
import sdp.SsrcGroup
import sdp.Timing
import sdp.TsRefClock
import sdp.ProtocolVersion as Version
import app.self.SelfEventHandler as ScreenShareCallback
import app.self.SelfController
import sequences.ClientConfigLambda as SelfMediaNotifier
import socket.SfuSocketHandler as MultiRoleHandler
import app.media.proto.ConsumerCloseRequest as CloseConsumersRequest
import app.media.proto.ProducerCloseRequest as CloseProducerRequest
import app.media.proto.ConsumerToggleRequest as ToggleConsumerRequest
import app.media.proto.ProducerToggleRequest as ToggleProducerRequest
import app.transport.Target as PeerRole
import sfuproto.RenegotiateRequest
import app.transport.SessionDescription2 as SessionDescriptionPayload
import app.stage.StageStatus
import state.StatePair
import callstats.events.LazySerializerHolder.INSTANCE as CallLeft
import callstats.events.DisconnectEntry as StatsEvent
import app.result.IdCache
import app.events.CloseReason2
import sending.OfferResult
import rtk.media.transport.MediaTransport

/**
 * The constructor only stores collaborators; no transport, producer or consumer exists until
 * createTransport, createProducer and handleNewConsumer run.
 */
class RealtimeSfuClient(
    val participants: MediaHub,
    val signaling: MultiRoleHandler,
    val callStats: RtcSessionManager,
    val mediaStore: PlatformProvider,
    val metaController: MetaController,
    val permissions: PermissionController,
    val selfController: SelfController,
    val apiClient: MeetingApiClient,
    val participantController: ParticipantController,
    val features: FeatureFlagService,
) {

    /**
     * Holds the SDP helpers; they use no instance field, so renegotiateProducerClose can call them
     * with only the two SDP strings.
     */
    companion object {
        /**
         * Matches the type name ignoring case, so "ANSWER" and "answer" both give Answer; any
         * other text gives null, which renegotiateProducerClose turns into a caught exception
         * through its !!.
         */
        @JvmStatic
        fun parseSdpType(s: String): SessionDescriptionType? = when (s.lowercase()) {
            "offer" -> SessionDescriptionType.Offer
            "answer" -> SessionDescriptionType.Answer
            "pranswer" -> SessionDescriptionType.Pranswer
            "rollback" -> SessionDescriptionType.Rollback
            else -> null
        }

        /**
         * Parses [sdp] and rewrites the header extension ids of [label] so that they match the ids
         * that [sdp] uses for the same extension URI in the same mid.
         */
        @JvmStatic
        fun parseSdp(sdp: String, label: String?): String {
            // These accumulators take the list-valued attributes that appear before the first m=
            // line; scalar values seen there are assigned through current?., which is null at that
            // point, so they are not kept.
            val bandwidths = ArrayList<Bandwidth>()
            val rtps = ArrayList<Rtp>()
            val fmtps = ArrayList<Fmtp>()
            val rtcpFbTrrInts = ArrayList<RtcpFbTrrInt>()
            val rtcpFbs = ArrayList<RtcpFb>()
            val exts = ArrayList<Ext>()
            val cryptos = ArrayList<Crypto>()
            val candidates = ArrayList<Candidate>()
            val ssrcs = ArrayList<Ssrc>()
            val ssrcGroups = ArrayList<SsrcGroup>()
            val groups = ArrayList<Group>()
            val rids = ArrayList<Rid>()
            val imageattrs = ArrayList<ImageAttrs>()
            val tsRefClocks = ArrayList<TsRefClock>()
            val invalidLines = ArrayList<InvalidLine>()
            val mediaSections = ArrayList<MediaDescription>()

            // Splits on CRLF only and drops empty entries, so a trailing CRLF adds no line; input
            // made only of separators throws.
            val lines = sdp.split("\r\n").filter { it.isNotEmpty() }
            if (lines.isEmpty()) {
                throw IllegalArgumentException("Invalid empty SDP")
            }
            for (line in lines) {
                // Every remaining line must be a type letter followed by '='; for example a line
                // "a" or "ab" stops the whole parse with an exception rather than being skipped.
                if (line.length < 2 || line[1] != '=') {
                    throw IllegalArgumentException("Invalid SDP line")
                }
                val type = line[0]
                val value = line.substring(2)
                // Lines before the first m= section have no media section to attach to
                val current = mediaSections.lastOrNull()
                // Dispatches on the type letter; letters not listed here fall through to the empty
                // else branch and are ignored.
                when (type) {
                    'v' -> SdpGrammar.version.find(value)?.groupValues
                        ?.let { Version(it[1].toLong()) }
                        ?.let { current?.version = it }
                    'o' -> SdpGrammar.origin.find(value)?.groupValues
                        ?.let { Origin(it[1], it[2].toLong(), it[3].toLong(), it[4], it[5].toLong(), it[6]) }
                        ?.let { current?.origin = it }
                    's' -> SdpGrammar.name.find(value)?.groupValues?.get(1)?.let { current?.name = it }
                    'i' -> SdpGrammar.description.find(value)?.groupValues?.get(1)?.let { current?.description = it }
                    'u' -> SdpGrammar.uri.find(value)?.groupValues?.get(1)?.let { current?.uri = it }
                    'e' -> SdpGrammar.email.find(value)?.groupValues?.get(1)?.let { current?.email = it }
                    'p' -> SdpGrammar.phone.find(value)?.groupValues?.get(1)?.let { current?.phone = it }
                    'z' -> SdpGrammar.timezones.find(value)?.groupValues?.get(1)?.let { current?.timezones = it }
                    'r' -> SdpGrammar.repeats.find(value)?.groupValues?.get(1)?.let { current?.repeats = it }
                    't' -> SdpGrammar.timing.find(value)?.groupValues
                        ?.let { Timing(it[1].toLong(), it[2].toLong()) }
                        ?.let { current?.timing = it }
                    'c' -> SdpGrammar.connection.find(value)?.groupValues
                        ?.let { Connection(it[1].toLong(), it[2]) }
                        ?.let { current?.connection = it }
                    'b' -> {
                        // A b= line is kept only when the bandwidth grammar matches; it goes to
                        // the current section, or to the session-level list before any m= line.
                        val bandwidth = SdpGrammar.bandwidth.find(value)?.groupValues?.let { Bandwidth(it[1], it[2]) }
                        if (bandwidth != null) {
                            if (current != null) current.bandwidths.add(bandwidth) else bandwidths.add(bandwidth)
                        }
                    }
                    'm' -> {
                        // The captured groups are reordered for Media: the second group is parsed
                        // as a number and passed first; a non-numeric value there throws from
                        // toLong.
                        val mediaLine = SdpGrammar.media.find(value)?.groupValues
                            ?.let { Media(it[2].toLong(), it[1], it[3], it[4]) }
                        if (mediaLine != null) {
                            // Each m= line opens a new section with fresh lists, so every
                            // following attribute line up to the next m= line is appended to this
                            // section only.
                            mediaSections.add(MediaDescription().apply {
                                this.bandwidths = ArrayList()
                                rtp = ArrayList()
                                fmtp = ArrayList()
                                rtcpFbTrrInt = ArrayList()
                                rtcpFb = ArrayList()
                                ext = ArrayList()
                                crypto = ArrayList()
                                this.candidates = ArrayList()
                                this.ssrcs = ArrayList()
                                this.ssrcGroups = ArrayList()
                                this.groups = ArrayList()
                                this.rids = ArrayList()
                                this.imageattrs = ArrayList()
                                this.tsRefClocks = ArrayList()
                                invalid = ArrayList()
                                media = mediaLine
                            })
                        }
                    }
                    'a' -> {
                        // The a= grammars are tried in a fixed order and the first match wins
                        // through continue, so reordering these blocks changes where an ambiguous
                        // attribute lands.
                        val rtp = SdpGrammar.rtp.find(value)?.groupValues?.let {
                            Rtp(it[1].toLong(), it[2], optionalLong(it[3]), optionalString(it[4]))
                        }
                        if (rtp != null) {
                            if (current != null) current.rtp.add(rtp) else rtps.add(rtp)
                            continue
                        }
                        val fmtp = SdpGrammar.fmtp.find(value)?.groupValues?.let { Fmtp(it[1].toLong(), it[2]) }
                        if (fmtp != null) {
                            if (current != null) current.fmtp.add(fmtp) else fmtps.add(fmtp)
                            continue
                        }
                        val control = SdpGrammar.control.find(value)?.groupValues?.get(1)
                        if (control != null) {
                            current?.control = control
                            continue
                        }
                        val rtcp = SdpGrammar.rtcp.find(value)?.groupValues?.let {
                            Rtcp(it[1].toLong(), optionalString(it[2]), optionalLong(it[3]), optionalString(it[4]))
                        }
                        if (rtcp != null) {
                            current?.rtcp = rtcp
                            continue
                        }
                        // trr-int is tried before the general rtcp-fb grammar, so a feedback line
                        // carrying trr-int goes to rtcpFbTrrInt and never reaches rtcpFb.
                        val trrInt = SdpGrammar.rtcpFbTrrInt.find(value)?.groupValues?.let {
                            val payload = it[1]
                            RtcpFbTrrInt(it[2].toLong(), payload)
                        }
                        if (trrInt != null) {
                            if (current != null) current.rtcpFbTrrInt.add(trrInt) else rtcpFbTrrInts.add(trrInt)
                            continue
                        }
                        val rtcpFb = SdpGrammar.rtcpFb.find(value)?.groupValues?.let {
                            RtcpFb(it[1], it[2], optionalString(it[3]))
                        }
                        if (rtcpFb != null) {
                            if (current != null) current.rtcpFb.add(rtcpFb) else rtcpFbs.add(rtcpFb)
                            continue
                        }
                        // Extension ids parsed here are what the rewrite step after the loop maps
                        // by URI.
                        val ext = SdpGrammar.ext.find(value)?.groupValues?.let {
                            val id = it[1].toLong()
                            Ext(optionalString(it[2]), optionalString(it[3]), it[4], optionalString(it[5]), id)
                        }
                        if (ext != null) {
                            if (current != null) current.ext.add(ext) else exts.add(ext)
                            continue
                        }
                        val extmapAllowMixed = SdpGrammar.extmapAllowMixed.find(value)?.groupValues?.get(1)
                        if (extmapAllowMixed != null) {
                            current?.extmapAllowMixed = extmapAllowMixed
                            continue
                        }
                        val crypto = SdpGrammar.crypto.find(value)?.groupValues?.let {
                            Crypto(it[1].toLong(), it[2], it[3], optionalString(it[4]))
                        }
                        if (crypto != null) {
                            if (current != null) current.crypto.add(crypto) else cryptos.add(crypto)
                            continue
                        }
                        val setup = SdpGrammar.setup.find(value)?.groupValues?.get(1)
                        if (setup != null) {
                            current?.setup = setup
                            continue
                        }
                        val connectionType = SdpGrammar.connectionType.find(value)?.groupValues?.get(1)
                        if (connectionType != null) {
                            current?.connectionType = connectionType
                            continue
                        }
                        val mid = SdpGrammar.mid.find(value)?.groupValues?.get(1)
                        if (mid != null) {
                            current?.mid = mid
                            continue
                        }
                        val msid = SdpGrammar.msid.find(value)?.groupValues?.get(1)
                        if (msid != null) {
                            current?.msid = msid
                            continue
                        }
                        val ptime = SdpGrammar.ptime.find(value)?.groupValues?.let { Ptime(it[1].toLong()) }
                        if (ptime != null) {
                            current?.ptime = ptime
                            continue
                        }
                        val maxptime = SdpGrammar.maxptime.find(value)?.groupValues?.let { MaxPtime(it[1].toLong()) }
                        if (maxptime != null) {
                            current?.maxptime = maxptime
                            continue
                        }
                        val direction = SdpGrammar.direction.find(value)?.groupValues?.get(1)
                        if (direction != null) {
                            current?.direction = direction
                            continue
                        }
                        val icelite = SdpGrammar.icelite.find(value)?.groupValues?.get(1)
                        if (icelite != null) {
                            current?.icelite = icelite
                            continue
                        }
                        val iceUfrag = SdpGrammar.iceUfrag.find(value)?.groupValues?.get(1)
                        if (iceUfrag != null) {
                            current?.iceUfrag = iceUfrag
                            continue
                        }
                        val icePwd = SdpGrammar.icePwd.find(value)?.groupValues?.get(1)
                        if (icePwd != null) {
                            current?.icePwd = icePwd
                            continue
                        }
                        val fingerprint = SdpGrammar.fingerprint.find(value)?.groupValues?.let { Fingerprint(it[1], it[2]) }
                        if (fingerprint != null) {
                            current?.fingerprint = fingerprint
                            continue
                        }
                        val candidate = SdpGrammar.candidate.find(value)?.groupValues?.let {
                            val component = it[2].toLong()
                            val priority = it[4].toLong()
                            val port = it[6].toLong()
                            Candidate(
                                it[1], component, it[3], priority, it[5], port, it[7],
                                optionalString(it[8]), optionalLong(it[9]), optionalString(it[10]),
                                optionalLong(it[11]), optionalLong(it[12]), optionalLong(it[13]),
                            )
                        }
                        if (candidate != null) {
                            if (current != null) current.candidates.add(candidate) else candidates.add(candidate)
                            continue
                        }
                        val endOfCandidates = SdpGrammar.endOfCandidates.find(value)?.groupValues?.get(1)
                        if (endOfCandidates != null) {
                            current?.endOfCandidates = endOfCandidates
                            continue
                        }
                        val remoteCandidates = SdpGrammar.remoteCandidates.find(value)?.groupValues?.get(1)
                        if (remoteCandidates != null) {
                            current?.remoteCandidates = remoteCandidates
                            continue
                        }
                        val iceOptions = SdpGrammar.iceOptions.find(value)?.groupValues?.get(1)
                        if (iceOptions != null) {
                            current?.iceOptions = iceOptions
                            continue
                        }
                        val ssrc = SdpGrammar.ssrc.find(value)?.groupValues?.let {
                            Ssrc(it[1], optionalString(it[2]), optionalString(it[3]))
                        }
                        if (ssrc != null) {
                            if (current != null) current.ssrcs.add(ssrc) else ssrcs.add(ssrc)
                            continue
                        }
                        val ssrcGroup = SdpGrammar.ssrcGroup.find(value)?.groupValues?.let { SsrcGroup(it[1], it[2]) }
                        if (ssrcGroup != null) {
                            if (current != null) current.ssrcGroups.add(ssrcGroup) else ssrcGroups.add(ssrcGroup)
                            continue
                        }
                        val msidSemantic = SdpGrammar.msidSemantic.find(value)?.groupValues?.let { MsidSemantic(it[1], it[2]) }
                        if (msidSemantic != null) {
                            current?.msidSemantic = msidSemantic
                            continue
                        }
                        val group = SdpGrammar.group.find(value)?.groupValues?.let { Group(it[1], it[2]) }
                        if (group != null) {
                            if (current != null) current.groups.add(group) else groups.add(group)
                            continue
                        }
                        val rtcpMux = SdpGrammar.rtcpMux.find(value)?.groupValues?.get(1)
                        if (rtcpMux != null) {
                            current?.rtcpMux = rtcpMux
                            continue
                        }
                        val rtcpRsize = SdpGrammar.rtcpRsize.find(value)?.groupValues?.get(1)
                        if (rtcpRsize != null) {
                            current?.rtcpRsize = rtcpRsize
                            continue
                        }
                        val sctpmap = SdpGrammar.sctpmap.find(value)?.groupValues?.let { Sctpmap(it[1]) }
                        if (sctpmap != null) {
                            current?.sctpmap = sctpmap
                            continue
                        }
                        val xGoogleFlag = SdpGrammar.xGoogleFlag.find(value)?.groupValues?.get(1)
                        if (xGoogleFlag != null) {
                            current?.xGoogleFlag = xGoogleFlag
                            continue
                        }
                        val rid = SdpGrammar.rid.find(value)?.groupValues?.let { Rid(it[1]) }
                        if (rid != null) {
                            if (current != null) current.rids.add(rid) else rids.add(rid)
                            continue
                        }
                        // From here the helpers are SdpGrammar functions instead of regular
                        // expressions; each returns null when the value is not its attribute,
                        // keeping the same first-match rule.
                        val imageattr = SdpGrammar.parseImageattrs(value)
                        if (imageattr != null) {
                            if (current != null) current.imageattrs.add(imageattr) else imageattrs.add(imageattr)
                            continue
                        }
                        val simulcast = SdpGrammar.parseSimulcast(value)
                        if (simulcast != null) {
                            current?.simulcast = simulcast
                            continue
                        }
                        val simulcast03 = SdpGrammar.parseSimulcast03(value)
                        if (simulcast03 != null) {
                            current?.simulcast03 = simulcast03
                            continue
                        }
                        val framerate = SdpGrammar.parseFramerate(value)
                        if (framerate != null) {
                            current?.framerate = framerate
                            continue
                        }
                        val sourceFilter = SdpGrammar.parseSourceFilter(value)
                        if (sourceFilter != null) {
                            current?.sourceFilter = sourceFilter
                            continue
                        }
                        val bundleOnly = SdpGrammar.parseBundleOnly(value)
                        if (bundleOnly != null) {
                            current?.bundleOnly = bundleOnly
                            continue
                        }
                        val label2 = SdpGrammar.parseLabel(value)
                        if (label2 != null) {
                            current?.label = label2
                            continue
                        }
                        val sctpPort = SdpGrammar.parseSctpPort(value)
                        if (sctpPort != null) {
                            current?.sctpPort = sctpPort
                            continue
                        }
                        val maxMessageSize = SdpGrammar.parseMaxMessageSize(value)
                        if (maxMessageSize != null) {
                            current?.maxMessageSize = maxMessageSize
                            continue
                        }
                        val tsRefClock = SdpGrammar.parseTsRefClock(value)
                        if (tsRefClock != null) {
                            if (current != null) current.tsRefClocks.add(tsRefClock) else tsRefClocks.add(tsRefClock)
                            continue
                        }
                        val mediaClk = SdpGrammar.parseMediaClk(value)
                        if (mediaClk != null) {
                            current?.mediaClk = mediaClk
                            continue
                        }
                        val keywords = SdpGrammar.parseKeywords(value)
                        if (keywords != null) {
                            current?.keywords = keywords
                            continue
                        }
                        val content = SdpGrammar.parseContent(value)
                        if (content != null) {
                            current?.content = content
                            continue
                        }
                        val bfcpFloorCtrl = SdpGrammar.parseBfcpFloorCtrl(value)
                        if (bfcpFloorCtrl != null) {
                            current?.bfcpFloorCtrl = bfcpFloorCtrl
                            continue
                        }
                        val bfcpConfId = SdpGrammar.parseBfcpConfId(value)
                        if (bfcpConfId != null) {
                            current?.bfcpConfId = bfcpConfId
                            continue
                        }
                        val bfcpUserId = SdpGrammar.parseBfcpUserId(value)
                        if (bfcpUserId != null) {
                            current?.bfcpUserId = bfcpUserId
                            continue
                        }
                        val bfcpFloorId: BfcpFloorId? = SdpGrammar.parseBfcpFloorId(value)
                        if (bfcpFloorId != null) {
                            current?.bfcpFloorId = bfcpFloorId
                            continue
                        }
                        // Last resort for an a= value no grammar took; it is stored wrapped as
                        // InvalidLine instead of being dropped.
                        val invalid = SdpGrammar.parseInvalid(value)
                        if (invalid != null) {
                            if (current != null) current.invalid.add(InvalidLine(invalid)) else invalidLines.add(InvalidLine(invalid))
                        }
                    }
                    else -> {}
                }
            }

            // The second description is held as remote and only its extension ids change; the
            // session parsed above only supplies the URI-to-id table.
            val remote = SdpSession(label ?: "")
            // Insertion-ordered table from mid to that section's URI-to-id map; sections without a
            // mid or without extmap lines are left out.
            val extIdsByMid = LinkedHashMap<MediaId, Map<String, Long>>()
            for (section in mediaSections) {
                val mid = section.mid ?: continue
                val ids = LinkedHashMap<String, Long>()
                for (ext in section.ext) {
                    // If one section lists the same URI twice, the later id overwrites the earlier
                    // one; a repeated mid likewise replaces the earlier table.
                    ids[ext.uri] = ext.value
                }
                if (ids.isNotEmpty()) {
                    extIdsByMid[MediaId(mid)] = ids
                }
            }
            // For example, if the parsed sdp maps URI X to id 3 in mid "0" and remote's mid "0"
            // lists X with id 5, X gets id 3; URIs absent from the table keep their own ids.
            for (section in remote.media) {
                val mid = section.mid ?: continue
                val ids = extIdsByMid[MediaId(mid)] ?: continue
                if (section.ext.isNotEmpty()) {
                    // Each extension is rebuilt with the same direction, encryption flag and
                    // config, changing only its id.
                    section.ext = section.ext.map { ext ->
                        if (ids.containsKey(ext.uri)) {
                            Ext(ext.direction, ext.encryptUri, ext.uri, ext.config, ids[ext.uri]!!)
                        } else {
                            ext
                        }
                    }.toMutableList()
                }
            }
            // The result is remote serialised again, so it keeps remote's media order and
            // everything else unchanged.
            return remote.toSdp()
        }
    }

    /**
     * Must be set before createTransport; it is dereferenced with !! there, and a null only
     * surfaces as the warning logged by that method's catch.
     */
    var transportFactory: MultiRoleHandler? = null
    var sendTransport: MediaTransport? = null
    var receiveTransport: MediaTransport? = null
    /**
     * Created lazily by unmuteSelfAudio and reused on later unmutes, so the same track is enabled
     * again instead of rebuilt.
     */
    var micTrack: AudioStreamTrack? = null
    /**
     * Created lazily by unmuteSelfVideo; the release callback that shareCam passes to
     * createProducer clears it when the camera producer goes away.
     */
    var videoHandler: VideoStreamTrack? = null
    /**
     * Receives each role and state computed by onTransportStateChanged; when null the state is
     * only stored in transportStates.
     */
    var transportStateListener: b_2? = null
    /**
     * Voice activity detector of the current mic producer; shareMic stops any previous one before
     * replacing it, and toggleProducer starts or stops it with the mic.
     */
    @JvmField internal var audioHandler: VoiceActivityDetector? = null

    /**
     * Scope for producer observers, consumer close watchers and the shareMic and shareCam
     * launches; it has no dispatcher, so its coroutines run on Dispatchers.Default.
     */
    @JvmField val scope = CoroutineScope(CoroutineName("RtkSfuClient"))
    /**
     * Runs signalling toggles, consumer awaits and transport event collectors off the caller's
     * thread.
     */
    val ioScope = CoroutineScope(Dispatchers.IO)
    /**
     * Template for camera encodings: only bitratePriority is set (1.0); rid, bitrate, frame rate
     * and scale stay null, and shareCam copies fields from it.
     */
    val encodingParams: RtpEncodingParameters = RtpEncodingParameters(null, 1.0, null, null, null)

    /**
     * Producer ids whose consumers were requested but are not yet stored; handleNewConsumer uses
     * it to avoid consuming the same producer twice while a request is in flight.
     */
    val consumedIds = ArrayList<ProducerId>()
    /**
     * At most one producer per MediaSource; createProducer overwrites the entry, and
     * observeProducerEvents compares identity with it to tell a replaced producer from a closed
     * one.
     */
    val producerLock = GuardedMap<MediaSource, Producer>(9)
    /**
     * Consumers by id; initConsumer adds them, and handleCloseConsumer, closeConsumers and
     * dropConsumers take them out.
     */
    val consumerLock = GuardedMap<ConsumerId, Consumer>(9)

    val events = MutableSharedFlow<Any>()
    /**
     * Used by closeConsumers both to serialise close requests and to detect a coroutine that
     * already holds it.
     */
    val lock = IdCache()
    /**
     * first holds the producing transport's state and second the consuming one's; each change
     * replaces the whole pair.
     */
    var transportStates: StatePair = StatePair(6, TransportState(), TransportState())

    @Synchronized
    private fun onTransportStateChanged(direction: RtpTransceiverDirection, state: ConnectionState) {
        // Only the send-only and receive-only transports are tracked; any other direction returns
        // without storing or notifying.
        val target = when (direction) {
            RtpTransceiverDirection.SendOnly -> TransportRole.PRODUCING
            RtpTransceiverDirection.RecvOnly -> TransportRole.CONSUMING
            else -> return
        }
        val states = transportStates
        val current = when (target) {
            TransportRole.PRODUCING -> states.first as TransportState
            TransportRole.CONSUMING -> states.second as TransportState
        }
        // Example: stored state RECONNECTING and the event Connected give reconnected true; a
        // later Disconnected keeps true; a Connected arriving over DISCONNECTED gives false.
        val reconnected = if (state == ConnectionState.Connected) {
            current.state == MediaConnectionState.RECONNECTING
        } else {
            current.reconnected
        }
        // Disconnected and Closed both map to DISCONNECTED; this mapping never produces
        // RECONNECTING, so that state can only come from what was already stored.
        val newState = when (state) {
            ConnectionState.New -> MediaConnectionState.NEW
            ConnectionState.Connecting -> MediaConnectionState.CONNECTING
            ConnectionState.Connected -> MediaConnectionState.CONNECTED
            ConnectionState.Failed -> MediaConnectionState.FAILED
            ConnectionState.Disconnected, ConnectionState.Closed -> MediaConnectionState.DISCONNECTED
        }
        val updated = TransportState(newState, reconnected)
        // The pair is rebuilt with the untouched role's state copied from the old pair.
        transportStates = when (target) {
            TransportRole.PRODUCING -> StatePair(6, updated, states.second as TransportState)
            TransportRole.CONSUMING -> StatePair(6, states.first as TransportState, updated)
        }
        // The listener runs after the new pair is stored, while the monitor is still held.
        transportStateListener?.invoke(target, updated)
    }

    /**
     * Undoes a consumer on its participant after the consumer closed: screen-share video clears
     * the participant's screen-share track, other video turns video off and refreshes the grid,
     * and anything else is reported as audio muted.
     */
    private suspend fun handleCloseConsumer(consumerId: ConsumerId) {
        val consumer = consumerLock.withLock { it[consumerId] }
        // Unknown ids, for example ones already removed by closeConsumers, are only logged.
        if (consumer == null) {
            RtkLogger.notice("DorraDorSfuClient::handleCloseConsumer::No consumer found for $consumerId", null)
            return
        }
        val kind = consumer.kind
        val participant = participants.all().firstOrNull { it.id == consumer.peerId }
        // When the peer has left the participant list the consumer stays in consumerLock;
        // dropConsumers removes it itself in that case.
        if (participant == null) {
            RtkLogger.notice("DorraDorSfuClient::handleCloseConsumer::No participant found for consumer id $consumerId", null)
            return
        }
        val peerId = participant.id
        // A screen-share consumer of audio kind matches this branch but changes nothing on the
        // participant; it is still removed below.
        if (consumer.appData?.get("screenShare") == true) {
            if (kind == MediaStreamTrackKind.Video) {
                val screenSharer = participants.all().firstOrNull { it.id == peerId } ?: return
                screenSharer.screenShareTrack = null
                participantController.onScreenShareUpdated(screenSharer)
            }
        } else if (kind == MediaStreamTrackKind.Video) {
            participant.setVideoEnabled(false)
            participantController.gridController?.refresh(participant)
            participantController.onVideoUpdated(participant)
        } else {
            participantController.onPeerAudioMuted(AudioStopped(peerId))
        }
        // Removal comes last, so the consumer can still be looked up while the participant is
        // being updated.
        consumerLock.withLock { it.remove(consumerId) }
    }

    /**
     * collect on producer.events never returns normally, hence Nothing. Every offer it emits is
     * handled as the producer closing: renegotiate, then, unless a newer producer holds the
     * source, forget the source and run the caller's release callback.
     */
    private suspend fun observeProducerEvents(source: MediaSource, producer: Producer, unReleased: () -> Unit): Nothing {
        // Events whose payload is not CloseReason2 are skipped; each close runs its whole block,
        // so two close events give two renegotiations and two map checks.
        producer.events.collect { event ->
            val close = event.payload as? CloseReason2 ?: return@collect
            (close.result as? OfferResult)?.let { stop -> renegotiateProducerClose(producer, stop.parameters) { answer -> stop.onAnswer(answer) } }
            // Example: the map holds producer P for CAM and P closes, so the entry is removed and
            // replaced is false, so the callback runs; if shareCam already stored Q for CAM, the
            // entry stays and the callback is skipped.
            val replaced = producerLock.withLock { map ->
                val current = map[source]
                if (current === producer) map.remove(source)
                current != null && current !== producer
            }
            if (!replaced) unReleased()
        }
    }

    private suspend fun renegotiateProducerClose(
        producer: Producer,
        offer: SessionDescription,
        onAnswer: suspend (SessionDescription) -> Unit,
    ) {
        // The offer's type name is lowercased, e.g. Offer becomes "offer", which is the form
        // parseSdpType reads back.
        val payload = SessionDescriptionPayload(PeerRole.PUBLISHER, offer.type.toString().lowercase(Locale.ROOT), offer.sdp)
        val request = CloseProducerRequest(producer.id, payload, null, ByteString.EMPTY)
        try {
            // A null response or a response without description ends with a warning, and onAnswer
            // is never called, so the producer is left without an answer.
            val response = signaling.closeProducer(request)
            val description = response?.description
            if (description == null) {
                RtkLogger.warn("DorraDorSfuClient: Producer close error: SessionDescription from socket is null", null)
                return
            }
            // The SFU's answer is passed as the description to rewrite, so its extension ids
            // follow those the local offer uses in the same mid.
            val answerSdp = parseSdp(offer.sdp, description.sdp)
            // A type string parseSdpType does not know makes !! throw; the catch below logs it
            // like any signalling failure.
            onAnswer(SessionDescription(parseSdpType(description.type)!!, answerSdp))
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so observeProducerEvents goes on to its map
            // check and callback.
            RtkLogger.error("DorraDorSfuClient: Producer close error", e)
        }
    }

    /**
     * Applies an SFU offer on the receiving transport and reports the answer as the subscriber
     * under the transport's server id; the answer is returned after the request completes.
     */
    private suspend fun answerRemoteOffer(transport: MediaTransport, offer: SessionDescription): SessionDescription {
        val answer = transport.answerRemoteOffer(offer)
        val transportId = transport.serverId ?: ""
        val payload = SessionDescriptionPayload(PeerRole.SUBSCRIBER, answer.type.toString().lowercase(Locale.ROOT), answer.sdp)
        signaling.renegotiateSession(RenegotiateRequest(transportId, payload, ByteString.EMPTY))
        return answer
    }

    /**
     * Publishes the screen as a VP8 producer; on any failure listeners get the same notice and
     * self state keeps no screen-share track.
     */
    suspend fun startScreenShare() {
        // An open screen-share producer makes this a no-op; a closed one is removed first, without
        // stopping its track, so a new one can be created.
        if (producerLock.withLock { it.containsKey(MediaSource.SCREENSHARE_VIDEO) }) {
            RtkLogger.info("DorraDorSfuClient: Screenshare producer already exists", null)
            val existing = producerLock.withLock { it[MediaSource.SCREENSHARE_VIDEO] }
            if (!existing?.closed!!) {
                RtkLogger.info("DorraDorSfuClient: Screenshare producer already exists and is not closed", null)
                return
            }
            removeProducer(MediaSource.SCREENSHARE_VIDEO, false)
        }

        val mediaUtils = mediaStore.mediaUtils()
        RtkLogger.debug("DorraDorCommonMediaUtils::getScreenshareStream")
        val screenStream = try {
            // runBlocking makes the stream creation finish on the calling thread before the code
            // goes on.
            val stream = runBlocking { mediaUtils.createScreenShareStream() }
            RtkLogger.info("DorraDorCommonMediaUtils::getScreenshareStream::gotScreenShareMediaStream", null)
            mediaUtils.screenShareStream = stream
            // A stream without a video track makes first() throw, which the catch turns into the
            // null path like any other failure.
            Pair(videoTracksOf(stream).first(), stream)
        } catch (e: Exception) {
            RtkLogger.error("DorraDorCommonMediaUtils::getScreenshareStream::getUserMedia::error", e)
            null
        }
        if (screenStream == null) {
            selfController.notifyListeners(SelfMediaNotifier(7))
            return
        }
        val track = screenStream.first
        val stream = screenStream.second
        // The track is set on self state before the producer exists; both failure exits below
        // clear it again.
        selfController.selfState.screenShareTrack = track
        val params = listOf(PreferredCodec("VP8"))
        val metadata = mapOf("screenShare" to true)
        val videoSource = ProducerOptions(track, stream, null, params, metadata)
        RtkLogger.info("DorraDorSfuClient: creating screen producer", null)
        // The release callback clears the screen-share track once observeProducerEvents sees this
        // producer close and no newer one holds the source.
        val producer = createProducer(MediaSource.SCREENSHARE_VIDEO, videoSource) { selfController.selfState.screenShareTrack = null }
        // createProducer returns null without an open send transport or when produce throws; the
        // track is stopped so the capture does not keep running.
        if (producer == null) {
            track.stop()
            selfController.selfState.screenShareTrack = null
            selfController.notifyListeners(SelfMediaNotifier(7))
            return
        }
        RtkLogger.info("DorraDorSfuClient: Successfully created screen producer", null)
    }

    /**
     * Returns false when self state has no screen-share track, and then touches neither the
     * producer nor any listener.
     */
    suspend fun stopScreenShare(eventType: String): Boolean {
        val track = selfController.selfState.screenShareTrack ?: return false
        track.stop()
        // The producer is taken out of the map before it is closed with eventType, so its observer
        // finds the source empty and runs the release callback.
        producerLock.withLock { it.remove(MediaSource.SCREENSHARE_VIDEO)?.close(eventType) }
        val me = selfController.selfState
        me.screenShareTrack = null
        me.screenShareEnabled = false
        selfController.notifyListeners(SelfUpdateNotifier(18))
        selfController.eventBus.post(me.id, ScreenShareCallback(selfController, 1))
        return true
    }

    /**
     * Pauses or resumes one consumer on both sides without waiting: the request and the local
     * change are launched separately on ioScope, so their order is not fixed.
     */
    fun toggleConsumer(consumer: Consumer, mute: Boolean) {
        val consumerId = consumer.id
        val action = if (mute) "Pause" else "Resume"
        val uiProvider = mediaStore.uiProvider()
        RtkLogger.info("DorraDorSfuClient::toggleConsumer::$action::$consumerId", null)
        try {
            val request = ToggleConsumerRequest(consumerId.value, mute, ByteString.EMPTY)
            // The catch around this covers building the request and launching it; errors raised by
            // toggleConsumer itself occur later inside the launched coroutine.
            ioScope.launch { signaling.toggleConsumer(request) }
        } catch (e: Exception) {
            RtkLogger.warn("DorraDorSfuClient: Error on toggling consumer $consumerId (mute=$mute): $e", null)
        }
        ioScope.launch {
            if (mute) consumer.pause() else consumer.resume()
        }
        // Participant listeners are notified on the UI thread, possibly before the launched pause
        // or resume has run.
        uiProvider.activity.runOnUiThread {
            participants.all().firstOrNull { it.id == consumer.peerId }?.let { participantController.onVideoUpdated(it) }
        }
    }

    /**
     * Pauses or resumes the producer of one source locally first and then tells the SFU; a missing
     * producer, or one already in the wanted state, returns without signalling.
     */
    suspend fun toggleProducer(source: MediaSource, mute: Boolean) {
        RtkLogger.info("DorraDorSfuClient::toggleProducer::$source::pause=$mute", null)
        val label = if (mute) "pause" else "resume"
        val producer = producerLock.withLock { it[source] }
        if (producer == null) {
            RtkLogger.info("DorraDorSfuClient: $label: could not find ${source.name} producer", null)
            return
        }

        // The voice activity detector follows only the mic: it starts on resume and stops on
        // pause, so camera and screen share leave it untouched.
        if (!mute) {
            if (!producer.paused) {
                RtkLogger.info("DorraDorSfuClient: $label: ${source.name} producer already resumed", null)
                return
            }
            producer.resume()
            if (source == MediaSource.MIC) {
                audioHandler?.start()
            }
        } else {
            if (producer.paused) {
                RtkLogger.info("DorraDorSfuClient: $label: ${source.name} producer already paused", null)
                return
            }
            producer.pause()
            if (source == MediaSource.MIC) {
                audioHandler?.stop()
            }
        }

        // The SFU is told only after the local change; if this request throws, the producer stays
        // changed locally and the error goes to the caller.
        val req = ToggleProducerRequest(producer.id, mute, ByteString.EMPTY)
        signaling.toggleProducer(req)
    }

    /**
     * Enables the mic track and, when allowed, publishes or resumes it; returns true on success
     * and false after logging any exception.
     */
    suspend fun unmuteSelfAudio(): Boolean {
        RtkLogger.info("DorraDorSfuClient: unmuteSelfAudio", null)
        return try {
            // The track is built once and reused, so repeated unmutes enable the same track.
            if (micTrack == null) {
                micTrack = mediaStore.mediaUtils().createAudioTrack()
            }
            micTrack!!.setEnabled(true)
            val u0 = selfController.roomJoined
            val t0 = selfController.selfState
            // Example: not joined gives false; a webinar or livestream with the user on stage
            // gives true without looking at permissions; otherwise the audio permission decides.
            val canPublish = if (!u0) {
                false
            } else {
                val meetingType = metaController.meetingType()
                if ((meetingType == MeetingType.WEBINAR || meetingType == MeetingType.LIVESTREAM) &&
                    t0.stageStatus == StageStatus.ON_STAGE
                ) {
                    true
                } else {
                    t0.selfPermission.media.isAudioAllowed
                }
            }
            if (!canPublish) {
                RtkLogger.info("DorraDorSfuClient: Not allowed to publish, skipping mic producer create/resume", null)
            } else {
                // Without a mic producer shareMic is launched and not awaited, so this returns
                // true before the producer exists; with one, toggleProducer resumes it in place.
                if (!producerLock.withLock { it.containsKey(MediaSource.MIC) }) {
                    scope.launch { shareMic(micTrack) }
                } else {
                    toggleProducer(MediaSource.MIC, false)
                }
                callStats.setAudioEnabled(true)
            }
            // Self state and listeners show audio on even when publishing was not allowed; only
            // the producer step is skipped.
            selfController.selfState.audioEnabled = true
            selfController.notifyListeners(SelfMediaNotifier(10))
            participantController.onAudioUpdated(selfController.selfState)
            true
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on unmuting self audio", e)
            false
        }
    }

    /**
     * The camera counterpart of unmuteSelfAudio: same publish rule with the video permission,
     * shareCam instead of shareMic, and a different listener notice.
     */
    suspend fun unmuteSelfVideo(): Boolean {
        RtkLogger.info("DorraDorSfuClient: unmuteSelfVideo", null)
        return try {
            if (videoHandler == null) {
                videoHandler = mediaStore.mediaUtils().createVideoTrack()
            }
            videoHandler!!.setEnabled(true)
            val u0 = selfController.roomJoined
            val t0 = selfController.selfState
            val canPublish = if (!u0) {
                false
            } else {
                val meetingType = metaController.meetingType()
                if ((meetingType == MeetingType.WEBINAR || meetingType == MeetingType.LIVESTREAM) &&
                    t0.stageStatus == StageStatus.ON_STAGE
                ) {
                    true
                } else {
                    t0.selfPermission.media.isVideoAllowed
                }
            }
            if (!canPublish) {
                RtkLogger.info("DorraDorSfuClient: Not allowed to publish, skipping cam producer create/resume", null)
            } else {
                // shareCam is launched without waiting, so a camera producer may appear after this
                // returns true.
                if (!producerLock.withLock { it.containsKey(MediaSource.CAM) }) {
                    scope.launch { shareCam(videoHandler) }
                } else {
                    toggleProducer(MediaSource.CAM, false)
                }
                callStats.reportStreamState(true)
            }
            // Self state gets videoHandler as its video track whether or not publishing was
            // allowed.
            val me = selfController.selfState
            me.videoEnabled = true
            me.videoTrack = videoHandler
            selfController.notifyListeners(SelfMediaNotifier(11))
            participantController.onVideoUpdated(selfController.selfState)
            true
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on unmuting self video", e)
            false
        }
    }

    /**
     * Closes every stored consumer whose peerId equals the given string, with isManual true, so
     * they are removed locally even if the SFU request fails.
     */
    suspend fun cleanupConsumers(eventType: String) {
        RtkLogger.info("DorraDorSfuClient::cleanupConsumers::$eventType", null)

        // The whole pending set is cleared, not only this peer's entries, so producers requested
        // for other peers may be requested again later.
        consumedIds.clear()

        // The consumer ids are copied out under the lock, so closeConsumers can take the lock
        // again per id.
        val activeConsumers = consumerLock.withLock { store ->
            store.values.filter { it.peerId == eventType }.map { it.id }
        }

        closeConsumers(activeConsumers, true)
    }

    /**
     * Asks the SFU to close the given consumers in one request and then closes and removes them
     * locally; ids not in consumerLock are logged and left out of both steps.
     */
    suspend fun closeConsumers(consumers: List<ConsumerId>, isManual: Boolean?) {
        RtkLogger.info("DorraDorSfuClient::closeConsumers::", null)

        val validConsumers = ArrayList<ConsumerId>()
        for (consumerId in consumers) {
            if (consumerLock.withLock { it[consumerId] } == null) {
                RtkLogger.info("DorraDorSfuClient: CloseConsumer: Consumer Id = $consumerId not found", null)
            } else {
                validConsumers.add(consumerId)
            }
        }

        // The local close runs after a successful request, or after a failed one only when
        // isManual is true.
        var closeLocally = true
        val guard = lock
        try {
            if (validConsumers.isNotEmpty()) {
                val req = CloseConsumersRequest(validConsumers.map { it.value }, null, null, ByteString.EMPTY)
                // Detects re-entrant locking from the same coroutine before suspending on the mutex
                val ownerHash = coroutineContext.hashCode()
                val heldBy = guard.cachedId
                if (heldBy != null && heldBy == ownerHash) {
                    val deadlock = IllegalStateException("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.")
                    RtkLogger.error(
                        "Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.",
                        deadlock,
                    )
                    throw deadlock
                }
                // The owner mark is written before waiting on the lock, so a nested call from this
                // coroutine fails fast instead of waiting forever.
                guard.cachedId = ownerHash
                try {
                    guard.lock.lock()
                    try {
                        signaling.closeConsumer(req)
                    } finally {
                        guard.lock.unlock()
                    }
                } finally {
                    // Cleared in finally so a failed request does not leave a mark that blocks the
                    // next call.
                    guard.cachedId = null
                }
            }
        } catch (e: Exception) {
            RtkLogger.info("DorraDorSfuClient: Error on Closing Consumer: $e", null)
            // Example: the request throws and isManual is true, so the consumers are still removed
            // below; with false or null they stay in consumerLock.
            closeLocally = isManual ?: false
        }
        if (!closeLocally) return
        for (consumerId in validConsumers) {
            // Only consumers still present when removed are closed, so an id removed meanwhile by
            // handleCloseConsumer is not closed twice here.
            consumerLock.withLock { it.remove(consumerId) }?.close("Manually closed")
        }
    }

    /**
     * Produces on the send transport, starts watching the producer's close events and stores it
     * under source; returns null when there is no open send transport or produce throws.
     */
    suspend fun createProducer(
        source: MediaSource,
        videoSource: ProducerOptions,
        unReleased: () -> Unit,
    ): Producer? {
        RtkLogger.info("DorraDorSfuClient::createProducer::${source.name}", null)
        val transport = sendTransport
        if (transport == null || transport.closed) {
            RtkLogger.info("DorraDorSfuClient: cannot create producer, transport closed", null)
            return null
        }
        return try {
            val producer = transport.produce(videoSource)
            RtkLogger.info("DorraDorSfuClient: got producer, ${producer.localId}", null)
            // The observer runs until scope ends; the unReleased callback passed here fires each
            // time the producer closes while no newer producer holds the source.
            scope.launch { observeProducerEvents(source, producer, unReleased) }
            // Storing overwrites any earlier producer for the source without closing it; that
            // producer's observer then sees itself replaced and skips its callback.
            producerLock.withLock { it[source] = producer }
            callStats.registerProducer(producer)

            // Producers tagged with screenShare true also update self state and post the
            // screen-share event, so startScreenShare does not set the track a second time.
            val isScreenShare = producer.appData?.get("screenShare") == true
            if (isScreenShare) {
                val track = producer.track as? VideoStreamTrack
                val me = selfController.selfState
                me.screenShareTrack = track
                me.screenShareEnabled = true
                selfController.notifyListeners(SelfUpdateNotifier(21))
                selfController.eventBus.post(me.id, ScreenShareCallback(selfController, 3))
            }
            producer
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Create Producer Error for $source", e)
            null
        }
    }

    /**
     * Builds, wires and connects a transport for one direction and stores it only after it
     * connects; any failure is logged and not rethrown, so callers go on.
     */
    suspend fun createTransport(type: TransportDirection, iceServers: List<IceServerConfig>) {
        try {
            when (type) {
                // A transport that is already Connected is kept; in any other state the old one is
                // closed and replaced.
                TransportDirection.RECV -> if (receiveTransport?.connectionState == ConnectionState.Connected) return
                TransportDirection.SEND -> if (sendTransport?.connectionState == ConnectionState.Connected) return
            }
            (if (type == TransportDirection.RECV) receiveTransport else sendTransport)?.close()
            // Only entries with a non-blank username become ICE servers, each with its single url;
            // for example, of two entries with usernames "u" and "" only the first is kept.
            val rtcIceServer = iceServers.filter { it.username?.isBlank() == false }.map {
                val urls = listOf(it.url)
                IceServer(urls, it.username!!, it.credential!!)
            }
            val createConfig = RtcConfiguration(0)
            createConfig.iceServers = rtcIceServer
            val transport = when (type) {
                TransportDirection.RECV -> transportFactory!!.createTransport(createConfig, RtpTransceiverDirection.RecvOnly)
                TransportDirection.SEND -> transportFactory!!.createTransport(createConfig, RtpTransceiverDirection.SendOnly)
            }
            transport.initialize()
            val isReceive = type == TransportDirection.RECV
            // Connection states feed onTransportStateChanged, and offers on the receiving
            // transport are answered; the collector runs on ioScope for as long as the flow emits.
            transport.events.map { it.payload }.onEach { event ->
                when (event) {
                    is ConnectionState -> {
                        onTransportStateChanged(
                            if (isReceive) RtpTransceiverDirection.RecvOnly else RtpTransceiverDirection.SendOnly,
                            event,
                        )
                        // The field is cleared only if it still holds this transport, so a late
                        // Closed from a replaced transport cannot drop its successor.
                        if (event == ConnectionState.Closed) {
                            if (isReceive) {
                                if (receiveTransport === transport) receiveTransport = null
                            } else if (sendTransport === transport) sendTransport = null
                        }
                    }
                    is SessionDescription -> if (isReceive) answerRemoteOffer(transport, event)
                }
            }.launchIn(ioScope)
            // SFU data-channel messages and the close event are wired before connect, so nothing
            // sent during connection is missed.
            handleSfuEvents(transport, isReceive)
            try {
                // A failed connect closes the new transport and rethrows to the outer catch, so
                // neither field is set to a half-open transport.
                transport.connect()
            } catch (e: Exception) {
                transport.close()
                throw e
            }
            // Call stats and this client get the transport only after connect returned.
            when (type) {
                TransportDirection.RECV -> {
                    callStats.recvTransport = transport
                    this.receiveTransport = transport
                }
                TransportDirection.SEND -> {
                    callStats.sendTransport = transport
                    this.sendTransport = transport
                }
            }
            RtkLogger.debug("DorraDorSfuClient: ${type.name} transport created with ID = ${transport.id}")
        } catch (e: Exception) {
            RtkLogger.warn("DorraDorSfuClient: Error on creating ${type.name.lowercase(Locale.ROOT)} transport: $e", null)
        }
    }

    /**
     * Removes every consumer entry without closing the consumers or touching consumedIds.
     */
    suspend fun destroyConsumers() {
        RtkLogger.info("DorraDorSfuClient::destroyConsumers::", null)
        consumerLock.withLock { it.clear() }
        RtkLogger.info("DorraDorSfuClient::destroyConsumers", null)
    }

    /**
     * Closes whichever transports exist and then clears both fields, even when close throws for
     * neither.
     */
    suspend fun closeTransports() {
        sendTransport?.let {
            RtkLogger.info("DorraDorSfuClient: closing send transport", null)
            it.close()
        }

        receiveTransport?.let {
            RtkLogger.info("DorraDorSfuClient: closing receive transport", null)
            it.close()
        }

        sendTransport = null
        receiveTransport = null
    }

    /**
     * Returns a copy of the producer map, so later changes to producerLock do not show in it;
     * runBlocking blocks the calling thread until the lock is free.
     */
    fun getStats(): Map<MediaSource, Producer> = runBlocking { producerLock.withLock { it.toMap() } }

    /**
     * Turns remote producers into consumers on the receiving transport, skipping producers already
     * consumed or still pending.
     */
    suspend fun handleNewConsumer(producers: List<ProducerInfo>) {
        val transport = receiveTransport
        if (transport == null || transport.closed) return

        // Example: producers [A, B, C], pending {A, B}, stored consumers for B: pending becomes
        // {A}, B is dropped as consumed and A as pending, so only C is requested.
        val consumedProducers = consumerLock.withLock { store -> store.values.map { it.producerId } }
        consumedIds.removeAll { it in consumedProducers }
        val notPending = producers.filter { !consumedIds.contains(it.producerId) }
        val filteredProducers = notPending.filter { !consumedProducers.contains(it.producerId) }

        if (filteredProducers.isEmpty()) {
            RtkLogger.info("DorraDorSfuClient::handleNewConsumer::No new producers to consume", null)
            return
        }
        // Requested producers stay pending until a consumer for them is stored or the set is
        // cleared, so a failed request keeps blocking that producer.
        consumedIds.addAll(filteredProducers.map { it.producerId })
        try {
            // Each consumer is awaited in its own coroutine, so one slow or failing consumer does
            // not hold up the rest; attachConsumer runs before initConsumer stores it.
            val tasks: List<Deferred<Consumer?>> = receiveTransport!!.consume(ArrayList(filteredProducers))
            for (task in tasks) {
                ioScope.launch {
                    try {
                        initConsumer(task.await()?.also { attachConsumer(it) })
                    } catch (e: Exception) {
                        retryConsumer(e)
                    }
                }
            }
        } catch (e: Exception) {
            // consume itself throwing a ConsumerRetryException leads to one retry; any other
            // exception is logged and ends the call.
            if (e !is ConsumerRetryException) {
                RtkLogger.error("DorraDorSfuClient: Unknown error on creating consumer", e)
                return
            }
            // Only the first task built from the exception is awaited and retried.
            val retry = receiveTransport!!.createConsumers(listOf(e)).first()
            try {
                initConsumer(retry.await()?.also { attachConsumer(it) })
            } catch (e2: Exception) {
                if (e2 is ConsumerRetryException) {
                    RtkLogger.error("DorraDorSfuClient: Failed to complete consumer creation task again", e2)
                } else {
                    RtkLogger.error("DorraDorSfuClient: Unknown error on creating consumer", e2)
                }
            }
        }
    }

    /**
     * Retries once a consumer whose creation failed with ConsumerRetryException; a second failure
     * is logged and not retried again.
     */
    private suspend fun retryConsumer(e: Exception) {
        if (e !is ConsumerRetryException) {
            RtkLogger.error("DorraDorSfuClient: Unknown error on creating consumer", e)
            return
        }
        try {
            val retry = receiveTransport!!.createConsumers(listOf(e)).first()
            initConsumer(retry.await()?.also { attachConsumer(it) })
        } catch (e2: Exception) {
            RtkLogger.error("DorraDorSfuClient: Failed to complete consumer creation task again", e2)
        }
    }

    /**
     * Registers a consumer: a video consumer triggers a participant video update, its close events
     * route to handleCloseConsumer, and it is stored in consumerLock.
     */
    fun initConsumer(consumer: Consumer?) {
        if (consumer == null) return
        val kind = consumer.kind
        RtkLogger.info("DorraDorSfuClient::initConsumer::${kind.name}", null)
        // The participant update is launched, so it may run after this method has stored the
        // consumer.
        scope.launch {
            val participant = participants.all().firstOrNull { it.id == consumer.peerId } ?: return@launch
            if (kind == MediaStreamTrackKind.Video) participantController.onVideoUpdated(participant)
        }
        RtkLogger.info("DorraDorSfuClient::handleConsumer::${kind.name}", null)
        // The close watcher is started before the consumer is stored; handleCloseConsumer only
        // logs a close it sees for a consumer that is not stored yet.
        consumer.events.filter { (it as? ConsumerCloseEvent)?.payload is CloseReason2 }.onEach { handleCloseConsumer(consumer.id) }.launchIn(scope)
        // runBlocking blocks the calling thread until consumerLock is free, because this method
        // does not suspend.
        runBlocking { consumerLock.withLock { it[consumer.id] = consumer } }
    }

    /**
     * Ends the call in a fixed order: producers are paused through signalling while the transports
     * still exist, then the transports close and stats are finalised.
     */
    suspend fun leaveCall() {
        RtkLogger.info("DorraDorSfuClient::leaveCall::", null)
        muteSelfAudio()
        muteSelfVideo()
        closeTransports()
        val stats = callStats
        // The peer connection handle on call stats is cancelled only when one is set.
        stats.peerConnection?.cancel()
        // The call-left stats entry is best effort: any exception here is dropped so leaving
        // cannot fail on it.
        try {
            val now = Clock.System.now()
            stats.ctxPublicData.f(StatsEvent(now, CallLeft), now)
        } catch (e: Exception) {
        }
    }

    /**
     * Pauses the mic producer when the room is joined, then marks audio off in self state; returns
     * false if either part throws.
     */
    suspend fun muteSelfAudio(): Boolean {
        RtkLogger.info("DorraDorSfuClient::muteSelfAudio::", null)
        try {
            if (!selfController.roomJoined) {
                RtkLogger.info("DorraDorSfuClient: Room not joined, not pausing mic producer", null)
            } else {
                toggleProducer(MediaSource.MIC, true)
                callStats.setAudioEnabled(false)
            }
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on muting self audio", e)
            return false
        }

        // Self state and listeners are updated only when the producer step did not throw, and even
        // when the room was not joined.
        try {
            selfController.selfState.audioEnabled = false
            selfController.notifyListeners(SelfMediaNotifier(9))
            participantController.onAudioUpdated(selfController.selfState)
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on muting self audio", e)
            return false
        }
        return true
    }

    /**
     * Pauses the camera producer when joined, otherwise only disables the local track; then marks
     * video off and returns false if either part throws.
     */
    suspend fun muteSelfVideo(): Boolean {
        RtkLogger.info("DorraDorSfuClient::muteSelfVideo::", null)
        try {
            if (!selfController.roomJoined) {
                RtkLogger.info("DorraDorSfuClient: Room not joined, not pausing cam producer", null)
                // Before joining there is no producer to pause, so the track itself is disabled;
                // after joining the producer is paused and the track is left enabled.
                videoHandler?.setEnabled(false)
            } else {
                toggleProducer(MediaSource.CAM, true)
                callStats.reportStreamState(false)
            }
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on muting self video", e)
            return false
        }

        try {
            selfController.selfState.videoEnabled = false
            selfController.notifyListeners(SelfMediaNotifier(8))
            participantController.onVideoUpdated(selfController.selfState)
        } catch (e: Exception) {
            RtkLogger.error("DorraDorSfuClient: Error on muting self video", e)
            return false
        }
        return true
    }

    /**
     * Takes the producer of one source out of the map and closes it in the background; stopTrack
     * true also stops its track, while null or false leaves it running.
     */
    fun removeProducer(type: MediaSource, stopTrack: Boolean?) {
        RtkLogger.info("DorraDorSfuClient::removeProducer::$type::stopTrack? $stopTrack", null)
        val producer = runBlocking { producerLock.withLock { it.remove(type) } }
        if (producer == null) {
            RtkLogger.info("DorraDorSfuClient: Producer type = $type not found", null)
            return
        }
        if (stopTrack == true) {
            producer.track.stop()
        }
        // Closing is launched after removal, so the map is already empty when the close event
        // arrives and the producer's release callback runs.
        scope.launch {
            producer.manualCloseCoroutine()
        }
    }

    /**
     * Replaces the camera producer with a fresh one for the given track; a null track leaves the
     * current producer as it is.
     */
    suspend fun resetVideoProducers(videoTrack: VideoStreamTrack?) {
        RtkLogger.info("DorraDorSfuClient::resetVideoProducers::", null)
        if (videoTrack != null) {
            removeProducer(MediaSource.CAM, false)
            shareCam(videoTrack)
        }
    }

    /**
     * Fetches ICE servers once and creates the send transport before the receive one; since
     * createTransport does not throw, a failed send still leads to the receive attempt.
     */
    suspend fun createTransports() {
        val allIceCandidates = (apiClient as ApiClientImpl).getIceServers().iceServers
        createTransport(TransportDirection.SEND, allIceCandidates)
        createTransport(TransportDirection.RECV, allIceCandidates)
    }

    /**
     * Publishes or re-publishes the camera: a null track or an audio room does nothing, an open
     * producer gets the new track, and otherwise a VP8 producer is created.
     */
    suspend fun shareCam(videoTrack: MediaStreamTrack?) {
        RtkLogger.info("DorraDorSfuClient::shareCam::", null)
        if (videoTrack == null) return
        val meetingType = metaController.meetingType()
        when (meetingType) {
            MeetingType.AUDIO_ROOM -> return
            else -> {}
        }
        // A closed camera producer is removed without stopping its track; an open one takes the
        // new track and is resumed only if paused.
        if (producerLock.withLock { it.containsKey(MediaSource.CAM) }) {
            val producer = producerLock.withLock { it[MediaSource.CAM] }
            if (producer?.closed!!) {
                removeProducer(MediaSource.CAM, null)
            } else {
                producer.replaceTrack(videoTrack)
                toggleProducer(MediaSource.CAM, false)
                return
            }
        }
        // Simulcast follows the "simulcast" feature flag, and a missing flag means off.
        val simulcastFlag = (features as FeatureFlagStore).flags["simulcast"] as FeatureFlag?
        val simulcastEnabled = simulcastFlag?.enabled ?: false

        val layers = ArrayList<RtpEncodingParameters>()
        val base = encodingParams
        // Example: with simulcast on, encodings are a single layer rid "q", priority 1.0, 250000
        // bitrate, 30 fps, no scale; with it off, one layer with null rid, bitrate and frame rate
        // and scale 1.0.
        if (simulcastEnabled) {
            mediaStore.mediaUtils()
            layers.add(RtpEncodingParameters("q", base.bitratePriority, 250000, 30, base.scaleResolutionDownBy))
        }
        val fullLayer = RtpEncodingParameters(base.rid, base.bitratePriority, base.maxBitrate, base.maxFramerate, 1.0)
        val codecs = listOf(PreferredCodec("VP8"))
        val metadata = mapOf("screenShare" to false)
        val encodings = if (!simulcastEnabled) listOf(fullLayer) else layers
        val stream = mediaStore.mediaUtils().videoStream()!!
        val inputSource = ProducerOptions(videoTrack, stream, encodings, codecs, metadata)
        // The release callback clears videoHandler when this producer closes unless a newer one
        // holds the camera source.
        createProducer(MediaSource.CAM, inputSource) { videoHandler = null }

        // These updates run whether or not createProducer returned a producer.
        val me = selfController.selfState
        me.videoEnabled = true
        me.videoTrack = videoHandler
        selfController.notifyListeners(SelfMediaNotifier(12))
    }

    /**
     * Publishes or re-publishes the mic with opus and ties a voice activity detector to the
     * producer's id; a null track returns at once.
     */
    suspend fun shareMic(micTrack: MediaStreamTrack?) {
        RtkLogger.info("DorraDorSfuClient: shareMic", null)
        if (micTrack == null) return
        val uiProvider = mediaStore.uiProvider()
        // The meeting type is read here but does not change the microphone path
        metaController.meetingType()
        // A closed mic producer is removed without stopping its track and a new one is created
        // below; an open one keeps its id and gets the new track.
        if (producerLock.withLock { it.containsKey(MediaSource.MIC) }) {
            RtkLogger.info("DorraDorSfuClient: Mic producer already exists", null)
            val existingMic = producerLock.withLock { it[MediaSource.MIC] }
            if (existingMic?.closed!!) {
                removeProducer(MediaSource.MIC, false)
            } else {
                // The new detector is started by toggleProducer only when it resumes a paused
                // producer.
                existingMic.replaceTrack(micTrack)
                audioHandler?.stop()
                audioHandler = createVoiceActivityDetector(existingMic.id, micTrack, signaling, uiProvider, scope)
                toggleProducer(MediaSource.MIC, false)
                return
            }
        }
        val codecs = listOf(PreferredCodec("opus"))
        val stream = mediaStore.mediaUtils().audioStream()!!
        val options = ProducerOptions(micTrack, stream, null, codecs, null)
        RtkLogger.info("DorraDorSfuClient: creating mic producer", null)
        // The release callback stops the detector when the mic producer closes with no newer one
        // in its place.
        val producer = createProducer(MediaSource.MIC, options) { audioHandler?.stop() }
        if (producer != null) {
            // The previous detector is stopped before the new one is created and started, so at
            // most one stays running.
            audioHandler?.stop()
            audioHandler = createVoiceActivityDetector(producer.id, micTrack, signaling, uiProvider, scope).also { it.start() }
        }
        RtkLogger.info("DorraDorSfuClient: Successfully created mic producer", null)
    }

    // ---- media3 helpers: the names the app/media3 helper files (ConnectStep,
    // JoinStep continuations, ProducerCloseCollector, connectionSetupCoroutine) re-enter.

    /** The producer's stop-sending offer goes to the SFU and its answer back to [onAnswer]. */
    suspend fun closeProducer(producer: Producer, offer: SessionDescription, onAnswer: suspend (SessionDescription) -> Any?) =
        renegotiateProducerClose(producer, offer) { onAnswer(it) }

    /** Watches [producer]'s events until its scope ends: a close drops [role] and runs [callback]. */
    suspend fun runProducerTask(role: MediaSource, params: Producer, callback: () -> Unit): Nothing =
        observeProducerEvents(role, params, callback)

    // --- media publish: the room node's media manager (app.call2.RoomMediaManager) is this
    // client (an adapter, as RoomMediaManager's names clash with this class's overloads on the JVM),
    // and the meeting's leave stops the mic's voice activity and closes the transports.
    val roomMediaManager: app.call2.RoomMediaManager = object : app.call2.RoomMediaManager {
        // Items that are not ProducerInfo are dropped before handleNewConsumer sees the list.
        override suspend fun handleNewConsumer(producers: List<Any?>) = this@RealtimeSfuClient.handleNewConsumer(producers.filterIsInstance<ProducerInfo>())

        // Always passes isManual true, so the consumers are removed locally even when the SFU
        // request fails; onClosed runs after that.
        override suspend fun closeConsumers(consumerIds: List<ConsumerId>, onClosed: (() -> Unit)?) {
            this@RealtimeSfuClient.closeConsumers(consumerIds, true)
            onClosed?.invoke()
        }

        // The peer id is matched against each consumer's peerId in cleanupConsumers.
        override suspend fun cleanupConsumers(peerId: String) = this@RealtimeSfuClient.cleanupConsumers(peerId)
    }

    /**
     * Stops and drops the voice activity detector, then closes both transports; the producer map
     * is not touched here.
     */
    suspend fun stopPublishing() {
        audioHandler?.stop()
        audioHandler = null
        closeTransports()
    }
    // --- end media publish ---

    // ---- media consume: what app.media3.SfuEventHandler calls, and the consumers'
    // remote side (producer toggles and closes, the consumer's track on its participant).

    /** Runs the blocks given to it one at a time, in call order. */
    class SerialQueue {
        /**
         * kotlinx Mutex is not reentrant, so calling execute from inside a block of the same queue
         * suspends forever.
         */
        private val mutex = kotlinx.coroutines.sync.Mutex()

        /**
         * The block runs while the mutex is held and its result or exception passes straight to
         * the caller.
         */
        suspend fun <T> execute(block: suspend () -> T): T = mutex.withLock { block() }
    }

    /** Orders the consumer map's clean-ups and lookups of the SFU event handlers. */
    val consumerQueue = SerialQueue()
    /** Orders the producer map's clean-ups of the SFU event handlers. */
    val producerQueue = SerialQueue()

    /**
     * Applies the SFU's renegotiation offer on [session], sends the answer back under the
     * transport's server id and returns it.
     */
    suspend fun produceTrack(session: MediaTransport, description: SessionDescription): SessionDescription {
        // The answer is applied locally first, so it is returned even if the SFU rejects it, as
        // long as renegotiateSession does not throw.
        val answer = session.answerRemoteOffer(description)
        // A receive-only transport answers as the subscriber; any other direction is treated as
        // the publisher.
        val role = if (session.direction == RtpTransceiverDirection.RecvOnly) PeerRole.SUBSCRIBER else PeerRole.PUBLISHER
        val payload = SessionDescriptionPayload(role, answer.type.toString().lowercase(Locale.ROOT), answer.sdp)
        // The transport is named by its server id, else by its label.
        signaling.renegotiateSession(RenegotiateRequest(session.serverId ?: session.label ?: "", payload, ByteString.EMPTY))
        return answer
    }

    /** Records a transport's connection state as the transports' own observers do. */
    fun updateConnectionState(direction: RtpTransceiverDirection, state: ConnectionState) = onTransportStateChanged(direction, state)

    /**
     * Drops every consumer: each one's participant loses its track as on the consumer's own close,
     * then the consumer is closed. The pending set is cleared too.
     */
    suspend fun removeConsumers() {
        // Ids are copied under the lock before dropConsumers takes it again for each id; the
        // pending set is cleared only after every consumer is dropped.
        dropConsumers(consumerLock.withLock { it.keys.toList() }, "transport closed")
        consumedIds.clear()
    }

    /** Each consumer's participant loses its track as on the consumer's own close, then the consumer is dropped and closed. */
    private suspend fun dropConsumers(ids: List<ConsumerId>, reason: String) {
        // Ids no longer stored are skipped, so a consumer closed meanwhile is not closed twice.
        for (id in ids) {
            val consumer = consumerLock.withLock { it[id] } ?: continue
            // handleCloseConsumer removes the entry itself when the participant is found; the
            // remove after it covers a consumer whose participant is gone.
            handleCloseConsumer(id)
            consumerLock.withLock { it.remove(id) }
            // The consumer is closed after it has left the map, so a close event it emits finds no
            // entry and handleCloseConsumer only logs.
            consumer.close(reason)
        }
    }

    /** Drops and closes every producer; the voice-activity detector stops with the mic's. */
    suspend fun removeProducers() {
        // Snapshot and clear happen under one lock, so no producer is added between them; each
        // producer's observer then finds its source empty and runs its release callback.
        val all = producerLock.withLock { map -> map.values.toList().also { map.clear() } }
        audioHandler?.stop()
        for (producer in all) producer.close("transport closed")
    }

    /**
     * The receiving transport closed: a closed one is dropped, so later consumes find none until a
     * new one is created; a newer open one stays.
     */
    fun onSubscriberTransportClosed() {
        // Clears when no transport is set or the stored one is closed; an open receiving
        // transport, e.g. one created after the closed one, is kept.
        if (receiveTransport?.closed != false) {
            receiveTransport = null
            callStats.recvTransport = null
        }
    }

    /** The sending transport closed: as [onSubscriberTransportClosed], for producing. */
    fun onPublisherTransportClosed() {
        // Same rule for the send side: only a missing or closed transport is cleared from this
        // client and from call stats.
        if (sendTransport?.closed != false) {
            sendTransport = null
            callStats.sendTransport = null
        }
    }

    /**
     * Looks up a stored consumer under the lock; null when it was never stored or was already
     * removed.
     */
    suspend fun findConsumer(consumerId: ConsumerId): Consumer? = consumerLock.withLock { it[consumerId] }

    /**
     * The SFU muted or unmuted [consumer] (its producer paused or resumed): the consumer follows
     * locally and its participant's video or audio flag with it; a screen share only refreshes the
     * participant's screen share.
     */
    suspend fun setConsumerMuted(consumer: Consumer, muted: Boolean) {
        // The consumer changes locally only; unlike toggleConsumer no request goes to the SFU.
        if (muted) consumer.pause() else consumer.resume()
        val participant = participants.all().firstOrNull { it.id == consumer.peerId } ?: return
        when {
            consumer.appData["screenShare"] == true -> participantController.onScreenShareUpdated(participant)
            // Flags change only when they disagree: muted true with video on turns it off, while
            // video already off makes no call.
            consumer.kind == MediaStreamTrackKind.Video -> if (participant.videoEnabled == muted) participant.setVideoEnabled(!muted)
            else -> if (participant.audioEnabled == muted) participant.setAudioEnabled(!muted)
        }
    }

    /**
     * Puts a new consumer's track on its participant: the screen-share track for a screen share
     * (announced at once), else the video or audio track with its flag from the consumer's paused
     * state, announced unless the room's producer broadcast already set the flag so; initConsumer
     * announces the video with its track.
     */
    fun attachConsumer(consumer: Consumer) {
        // A consumer whose participant is not in the list is left unattached.
        val participant = participants.all().firstOrNull { it.id == consumer.peerId } ?: return
        when {
            consumer.appData["screenShare"] == true -> if (consumer.kind == MediaStreamTrackKind.Video) {
                participant.screenShareTrack = consumer.track
                participant.screenShareEnabled = true
                participantController.onScreenShareUpdated(participant)
            }
            consumer.kind == MediaStreamTrackKind.Video -> {
                participant.videoTrack = consumer.track
                // Example: consumer paused and participant video on, so video turns off; consumer
                // not paused and video already on makes no call.
                if (participant.videoEnabled == consumer.paused) participant.setVideoEnabled(!consumer.paused)
            }
            else -> {
                participant.audioTrack = consumer.track
                if (participant.audioEnabled == consumer.paused) participant.setAudioEnabled(!consumer.paused)
            }
        }
    }

    /** A remote producer was paused or resumed (the SFU's toggle broadcast): its consumers follow. */
    suspend fun onProducerToggled(producerId: ProducerId, paused: Boolean) {
        // Only the lookup runs inside consumerQueue; setConsumerMuted runs after the queue is
        // released.
        val consumers = consumerQueue.execute { consumerLock.withLock { map -> map.values.filter { it.producerId == producerId } } }
        for (consumer in consumers) {
            // Consumers already in the wanted state are skipped, so a repeated broadcast changes
            // nothing.
            if (consumer.isMuted != paused) setConsumerMuted(consumer, paused)
        }
    }

    /**
     * A remote producer was closed (the SFU's close broadcast): each of its consumers leaves its
     * participant and is closed.
     */
    suspend fun onProducerClosed(producerId: ProducerId) {
        // Lookup and drops run inside consumerQueue, so another producer close or toggle lookup
        // cannot interleave with them.
        consumerQueue.execute {
            dropConsumers(consumerLock.withLock { map -> map.values.filter { it.producerId == producerId }.map { it.id } }, "producer closed")
        }
    }

    /**
     * Hands a transport's SFU events to an [SfuEventHandler] of its role: the requests arriving on
     * its data channels (the SFU's offers, consumer toggles, hub notices) and its close.
     */
    fun handleSfuEvents(transport: MediaTransport, isSubscriber: Boolean) {
        // One handler per transport; it receives this client, the transport and its role.
        val handler = SfuEventHandler(this, transport, isSubscriber)
        // Only data-channel messages are forwarded; other events on this flow are ignored.
        transport.unifiedPlan.statsSegments.onEach { event ->
            val message = ((event as? events.ConnectionEvent)?.payload as? events.DataChannelMessageEvent)?.message ?: return@onEach
            handler.handle(webrtc.SfuEventMessage(webrtc.SfuMediaEvents.DataChannelMessage(message)))
        }.launchIn(ioScope)
        // A close payload reaches the handler as a transport-closed event, separately from the
        // ConnectionState collector set up in createTransport.
        transport.events.filter { it.payload is signaling.CloseReason2 }.onEach {
            handler.handle(webrtc.SfuEventMessage(webrtc.SfuMediaEvents.TransportClosed()))
        }.launchIn(ioScope)
    }

    // dispatch2 (ActionDispatcher kind 16): the room's joined participants, which the
    // consumer's apply step finds its producing peer among.
    val roomNodeClient: ParticipantController get() = participantController

    // meeting init: the event pipeline sfuInitCoroutine builds over the signalling.
    var eventPipeline: app.common.SfuEventPipeline? = null
}

/** A consumer is muted while it is paused. */
val Consumer.isMuted: Boolean get() = paused
