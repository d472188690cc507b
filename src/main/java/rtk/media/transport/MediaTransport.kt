/*
 * Runs one WebRTC transport that either sends or receives media, talking to a server through two
 * shared flows: outgoing messages are emitted on events, and replies are awaited on requests by
 * their payload class. initialize() builds the peer connection and starts its collectors,
 * including the onTrack callback. connect() performs the first exchange, and produce() and
 * consume() then add senders or receivers, each under its own mutex and after waiting on
 * connectedSignal. Incoming tracks and consumer creation can arrive in either order, so onTrack
 * and createConsumer meet through pendingConsumers, trackHandlers and pendingTracks, and whichever
 * side arrives second runs the handler. close() tears everything down once, and findSsrcForTrack
 * parses the remote SDP by hand to find the SSRC listed for a track.
 */
package rtk.media.transport

import callstats.Logger2
import app.plugin3.BundlePolicy
import com.shepeliev.webrtckmp.IceTransportPolicy
import com.shepeliev.webrtckmp.MediaStreamTrack
import com.shepeliev.webrtckmp.PeerConnection
import com.shepeliev.webrtckmp.RtcConfiguration
import com.shepeliev.webrtckmp.RtcpMuxPolicy
import com.shepeliev.webrtckmp.RtpTransceiverDirection
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.TrackEvent
import app.consumer.Consumer
import app.consumer.ConsumerCreationException
import app.consumer.ConsumerCreationTaskOptions
import app.consumer.ConsumerId
import consumer.TrackHandlerInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.PlatformLog
import client.MediaUnifiedPlanClient
import options.ConsumerDispatcher
import app.producer.Producer
import app.producer.ProducerConfig
import app.producer.ProducerId
import app.producer.ProducerStreamInfo
import dorrador.org.webrtc.MediaConstraints
import sdp.Bandwidth
import sdp.ConnectionData
import sdp.Fmtp
import sdp.SdpMediaSection as Media
import sdp.Media as MediaConfig
import sdp.ProtocolVersion
import sdp.IceCandidate as SdpCandidate
import sdp.SdpCrypto
import sdp.Candidate as SdpExtmap
import sdp.Fingerprint as SdpFingerprint
import sdp.SdpGrammar
import sdp.MediaGroup as SdpGroup
import sdp.ImageAttr as SdpImageattrs
import sdp.Attribute as SdpInvalid
import sdp.MaxPtime as SdpMaxPtime
import sdp.Group as SdpMsidSemantic
import sdp.SdpOrigin
import sdp.Ptime as SdpPtime
import sdp.SdpRids
import sdp.SdpRtcp
import sdp.SdpRtcpfb
import sdp.SdpRtcpfbTrrint
import sdp.MediaConfig as SdpRtp
import sdp.Sctpmap as SdpSctpmap
import sdp.Extmap as SdpSsrc
import sdp.SsrcGroup as SdpSsrcGroup
import sdp.TsRefClock as SdpTsRefClock
import sdp.SessionDescription2
import sdp.Timing
import sending.SendTrackOptions
import setup.PlanSetup
import signaling.CloseReason2
import signaling.ConnectRequest
import signaling.ConnectResponse
import signaling.ConnectionState
import signaling.ConnectionStateEvent
import signaling.ConsumeRequest
import signaling.ConsumeResponse
import signaling.ProduceRequest
import signaling.ProduceResponse
import signaling.ProducerCreated
import signaling.RenegotiateAnswer
import signaling.RenegotiateRequest
import media.unifiedplan.IceCandidateCollector
import media.unifiedplan.IceConnectionStateCollector
import media.unifiedplan.IceGatheringStateCollector
import media.unifiedplan.NegotiationNeededCollector
import unifiedplan.TrackEventCollector
import media.unifiedplan.DataChannelRegistrar as TransceiverRegistrar
import util.SdpValues
import util.TrackStates
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.suspendCoroutine

class MediaTransport(
    private val config: ConsumerDispatcher,
    val coroutineScope: CoroutineScope,
    private val platform: Logger2
) : transport.Transport {
    /**
     * Sent as "producingTransportId" in each produce request; it stays null until
     * setProducingTransportId is called, and null is then sent as is.
     */
    private var producingTransportId: String? = null
    /**
     * Becomes true on the first close() call and is never reset, so close() tears down once and
     * consume() rejects calls made afterwards.
     */
    override var closed = false
        private set
    private val transportId: String = config.id
    /**
     * Fixed at construction from the config; consume() requires RecvOnly and produce() requires
     * SendOnly, so one instance can serve only one of the two roles.
     */
    val direction = config.direction
    /**
     * Holds the peer connection as _pc, which initialize() assigns and which findSsrcForTrack,
     * close() and answerRemoteOffer read.
     */
    val unifiedPlan = MediaUnifiedPlanClient(coroutineScope, platform)

    /**
     * consume() and produce() go ahead at once only when this is Connected; for any other state
     * they suspend on connectedSignal.
     */
    var connectionState: ConnectionState = ConnectionState.New
    /**
     * A one-shot signal: once completed, every later await returns at once, so callers would wait
     * again only if a fresh instance were assigned.
     */
    internal var connectedSignal = CompletableDeferred<Unit>()

    // Messages sent to the server and messages received from it
    val events = MutableSharedFlow<ConnectionStateEvent>()
    /**
     * Replies are picked out with first { } by payload class, so a waiting call takes the first
     * reply of its type. With the default MutableSharedFlow settings there is no replay, so a
     * reply reaches only calls that are already collecting when it is emitted.
     */
    val requests = MutableSharedFlow<ConnectionStateEvent>()

    /**
     * Lets one produce() at a time wait for a ProduceResponse, so two concurrent calls do not
     * compete for the same reply on requests.
     */
    private val produceMutex = Mutex()
    /**
     * Lets one consume() at a time run its ConsumeRequest and RenegotiateRequest exchange, so the
     * replies it takes with first { } belong to its own requests.
     */
    private val consumeMutex = Mutex()

    /**
     * Producers created by produce(), keyed by the server's producer id; close() calls close on
     * each of them.
     */
    internal val producers = mutableMapOf<ProducerId, Producer>()
    /**
     * close() calls close on every consumer held here.
     */
    internal val consumers = mutableMapOf<Any, Consumer>()
    /**
     * One-shot handlers that createConsumer registers under "streamId:kind" while no track is
     * there yet; onTrack removes a handler right after calling it.
     */
    internal val trackHandlers = mutableMapOf<String, TrackEventHandler>()
    /**
     * onTrack fills this under ConsumerId(track id) and createConsumer looks it up by
     * options.consumerId, so the two meet only when the consumer id equals the track id: a track
     * "t1" is found by ConsumerId("t1"). Entries are not removed on use.
     */
    private val pendingConsumers = mutableMapOf<ConsumerId, TrackHandlerInfo>()
    /**
     * Track events that arrived before any handler was registered for their key; createConsumer
     * takes and removes them. A later unmatched event with the same key replaces the earlier one.
     */
    internal val pendingTracks = mutableMapOf<String, TrackEvent>()
    private val closeMutex = Mutex()
    private val transportListeners = mutableMapOf<Any, Any>()

    /**
     * Splits the remote SDP text into lines, groups them into media sections by m= line, and then
     * returns the id of a matching ssrc line for the track. An id that is not a number gives null,
     * as does a text with no match. A malformed line or an empty text throws
     * IllegalArgumentException.
     */
    fun findSsrcForTrack(track: MediaStreamTrack?): Long? {
        val remoteDescription = unifiedPlan._pc.a.remoteDescription
        val description = if (remoteDescription != null) T6.c1_2.b(remoteDescription) else null
        // Throws NullPointerException here when no remote description has been set.
        val sdpText = description?.sdp!!

        // List-valued attributes seen before the first m= line are collected in these session
        // lists; the single-valued ones and the v/o/s/i/u/e/p/z/r/t/c lines have no session slot
        // and are dropped there.
        val sessionBandwidths = ArrayList<Bandwidth>()
        val sessionRtp = ArrayList<SdpRtp>()
        val sessionFmtp = ArrayList<Fmtp>()
        val sessionRtcpFbTrrInt = ArrayList<SdpRtcpfbTrrint>()
        val sessionRtcpFb = ArrayList<SdpRtcpfb>()
        val sessionExt = ArrayList<SdpExtmap>()
        val sessionCrypto = ArrayList<SdpCrypto>()
        val sessionCandidates = ArrayList<SdpCandidate>()
        val sessionSsrcs = ArrayList<SdpSsrc>()
        val sessionSsrcGroups = ArrayList<SdpSsrcGroup>()
        val sessionGroups = ArrayList<SdpGroup>()
        val sessionRids = ArrayList<SdpRids>()
        val sessionImageattrs = ArrayList<SdpImageattrs>()
        val sessionTsRefClocks = ArrayList<SdpTsRefClock>()
        val sessionInvalid = ArrayList<SdpInvalid>()
        val media = ArrayList<Media>()

        // Splits on CRLF only, so text that uses bare LF is handled as one long line. Empty lines
        // are dropped: "v=0\r\n\r\nm=audio …" gives two lines.
        val lines = sdpText.split("\r\n").filter { it.isNotEmpty() }
        if (lines.isEmpty()) {
            throw IllegalArgumentException("Invalid empty SDP")
        }

        for (line in lines) {
            // Each line needs a type letter and then '='; "a=mid:0" gives type 'a' and content
            // "mid:0", while "x" or "ab=1" throws.
            if (line.length < 2 || line[1] != '=') {
                throw IllegalArgumentException("Invalid SDP line")
            }
            val type = line[0]
            val content = line.substring(2)
            // Lines belong to the most recent m= section
            val current = media.lastOrNull()
            // Lines whose content fails their pattern are skipped silently, and unknown type
            // letters fall to else. Single-valued fields are overwritten, so when a section
            // repeats a line the last one wins.
            when (type) {
                'v' -> {
                    val version = SdpGrammar.versionRegex.matchEntire(content)?.let {
                        ProtocolVersion(it.groupValues[1].toLong())
                    }
                    if (version != null && current != null) {
                        current.version = version
                    }
                }
                'o' -> {
                    val origin = SdpGrammar.originRegex.matchEntire(content)?.let {
                        SdpOrigin(
                            it.groupValues[1],
                            it.groupValues[2].toLong(),
                            it.groupValues[3].toLong(),
                            it.groupValues[4],
                            it.groupValues[5].toLong(),
                            it.groupValues[6]
                        )
                    }
                    if (origin != null && current != null) {
                        current.origin = origin
                    }
                }
                's' -> {
                    val name = SdpGrammar.nameRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (name != null && current != null) {
                        current.name = name
                    }
                }
                'i' -> {
                    val description = SdpGrammar.descriptionRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (description != null && current != null) {
                        current.description = description
                    }
                }
                'u' -> {
                    val uri = SdpGrammar.uriRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (uri != null && current != null) {
                        current.uri = uri
                    }
                }
                'e' -> {
                    val email = SdpGrammar.emailRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (email != null && current != null) {
                        current.email = email
                    }
                }
                'p' -> {
                    val phone = SdpGrammar.phoneRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (phone != null && current != null) {
                        current.phone = phone
                    }
                }
                'z' -> {
                    val timezones = SdpGrammar.timezonesRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (timezones != null && current != null) {
                        current.timezones = timezones
                    }
                }
                'r' -> {
                    val repeats = SdpGrammar.repeatsRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (repeats != null && current != null) {
                        current.repeats = repeats
                    }
                }
                't' -> {
                    val timing = SdpGrammar.timingRegex.matchEntire(content)?.let {
                        Timing(it.groupValues[1].toLong(), it.groupValues[2].toLong())
                    }
                    if (timing != null && current != null) {
                        current.timing = timing
                    }
                }
                'c' -> {
                    val connection = SdpGrammar.connectionRegex.matchEntire(content)?.let {
                        ConnectionData(it.groupValues[1].toLong(), it.groupValues[2])
                    }
                    if (connection != null && current != null) {
                        current.connection = connection
                    }
                }
                'b' -> {
                    val bandwidth = SdpGrammar.bandwidthRegex.matchEntire(content)?.let {
                        Bandwidth(it.groupValues[1], it.groupValues[2])
                    }
                    // b= lines are the one type outside 'a' that fills a session-level list when
                    // no media section has been opened yet.
                    if (bandwidth != null) {
                        if (current != null) {
                            current.bandwidths.add(bandwidth)
                        } else {
                            sessionBandwidths.add(bandwidth)
                        }
                    }
                }
                'm' -> {
                    // When the m= line fails the pattern no section is opened, and the lines after
                    // it keep attaching to the previous section.
                    val mediaLine = SdpGrammar.mediaRegex.matchEntire(content)?.let {
                        MediaConfig(it.groupValues[2].toLong(), it.groupValues[1], it.groupValues[3], it.groupValues[4])
                    }
                    if (mediaLine != null) {
                        // Every list field starts as a fresh empty ArrayList, so the add() calls
                        // on current's lists below append into this section alone.
                        val section = Media()
                        section.bandwidths = ArrayList()
                        section.rtp = ArrayList()
                        section.fmtp = ArrayList()
                        section.rtcpFbTrrInt = ArrayList()
                        section.rtcpFb = ArrayList()
                        section.ext = ArrayList()
                        section.crypto = ArrayList()
                        section.candidates = ArrayList()
                        section.ssrcs = ArrayList()
                        section.ssrcGroups = ArrayList()
                        section.groups = ArrayList()
                        section.rids = ArrayList()
                        section.imageattrs = ArrayList()
                        section.tsRefClocks = ArrayList()
                        section.invalid = ArrayList()
                        section.mediaLine = mediaLine
                        // The new section becomes `current` for every following line until the
                        // next m= line that matches.
                        media.add(section)
                    }
                }
                'a' -> {
                    // Attribute patterns are tried in this fixed order and the first full match
                    // wins through continue, so moving a check changes how a line is recorded
                    // whenever two patterns accept the same text.
                    val rtp = SdpGrammar.rtpRegex.matchEntire(content)?.let {
                        SdpRtp(
                            it.groupValues[1].toLong(),
                            it.groupValues[2],
                            SdpValues.optionalLong(it.groupValues[3]),
                            SdpValues.optionalString(it.groupValues[4])
                        )
                    }
                    if (rtp != null) {
                        // List-valued attributes go to the current section or, before any section
                        // exists, to the session list; single-valued ones such as control below
                        // are kept only inside a section.
                        if (current != null) current.rtp.add(rtp) else sessionRtp.add(rtp)
                        continue
                    }
                    val fmtp = SdpGrammar.fmtpRegex.matchEntire(content)?.let {
                        Fmtp(it.groupValues[1].toLong(), it.groupValues[2])
                    }
                    if (fmtp != null) {
                        if (current != null) current.fmtp.add(fmtp) else sessionFmtp.add(fmtp)
                        continue
                    }
                    val control = SdpGrammar.controlRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (control != null) {
                        if (current != null) current.control = control
                        continue
                    }
                    val rtcp = SdpGrammar.rtcpRegex.matchEntire(content)?.let {
                        SdpRtcp(
                            it.groupValues[1].toLong(),
                            SdpValues.optionalString(it.groupValues[2]),
                            SdpValues.optionalLong(it.groupValues[3]),
                            SdpValues.optionalString(it.groupValues[4])
                        )
                    }
                    if (rtcp != null) {
                        if (current != null) current.rtcp = rtcp
                        continue
                    }
                    val rtcpFbTrrInt = SdpGrammar.rtcpFbTrrIntRegex.matchEntire(content)?.let {
                        SdpRtcpfbTrrint(it.groupValues[2].toLong(), it.groupValues[1])
                    }
                    if (rtcpFbTrrInt != null) {
                        if (current != null) current.rtcpFbTrrInt.add(rtcpFbTrrInt) else sessionRtcpFbTrrInt.add(rtcpFbTrrInt)
                        continue
                    }
                    val rtcpFb = SdpGrammar.rtcpFbRegex.matchEntire(content)?.let {
                        SdpRtcpfb(it.groupValues[1], it.groupValues[2], SdpValues.optionalString(it.groupValues[3]))
                    }
                    if (rtcpFb != null) {
                        if (current != null) current.rtcpFb.add(rtcpFb) else sessionRtcpFb.add(rtcpFb)
                        continue
                    }
                    val ext = SdpGrammar.extRegex.matchEntire(content)?.let {
                        val value = it.groupValues[1].toLong()
                        val extDirection = SdpValues.optionalString(it.groupValues[2])
                        val encryptUri = SdpValues.optionalString(it.groupValues[3])
                        val extConfig = SdpValues.optionalString(it.groupValues[5])
                        SdpExtmap(extDirection, encryptUri, it.groupValues[4], extConfig, value)
                    }
                    if (ext != null) {
                        if (current != null) current.ext.add(ext) else sessionExt.add(ext)
                        continue
                    }
                    val extmapAllowMixed = SdpGrammar.extmapAllowMixedRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (extmapAllowMixed != null) {
                        if (current != null) current.extmapAllowMixed = extmapAllowMixed
                        continue
                    }
                    val crypto = SdpGrammar.cryptoRegex.matchEntire(content)?.let {
                        SdpCrypto(
                            it.groupValues[1].toLong(),
                            it.groupValues[2],
                            it.groupValues[3],
                            SdpValues.optionalString(it.groupValues[4])
                        )
                    }
                    if (crypto != null) {
                        if (current != null) current.crypto.add(crypto) else sessionCrypto.add(crypto)
                        continue
                    }
                    val setup = SdpGrammar.setupRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (setup != null) {
                        if (current != null) current.setup = setup
                        continue
                    }
                    val connectionType = SdpGrammar.connectionTypeRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (connectionType != null) {
                        if (current != null) current.connectionType = connectionType
                        continue
                    }
                    val mid = SdpGrammar.midRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (mid != null) {
                        if (current != null) current.mid = mid
                        continue
                    }
                    val msid = SdpGrammar.msidRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (msid != null) {
                        if (current != null) current.msid = msid
                        continue
                    }
                    val ptime = SdpGrammar.ptimeRegex.matchEntire(content)?.let {
                        SdpPtime(it.groupValues[1].toLong())
                    }
                    if (ptime != null) {
                        if (current != null) current.ptime = ptime
                        continue
                    }
                    val maxptime = SdpGrammar.maxptimeRegex.matchEntire(content)?.let {
                        SdpMaxPtime(it.groupValues[1].toLong())
                    }
                    if (maxptime != null) {
                        if (current != null) current.maxptime = maxptime
                        continue
                    }
                    val mediaDirection = SdpGrammar.directionRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (mediaDirection != null) {
                        if (current != null) current.direction = mediaDirection
                        continue
                    }
                    val icelite = SdpGrammar.iceliteRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (icelite != null) {
                        if (current != null) current.icelite = icelite
                        continue
                    }
                    val iceUfrag = SdpGrammar.iceUfragRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (iceUfrag != null) {
                        if (current != null) current.iceUfrag = iceUfrag
                        continue
                    }
                    val icePwd = SdpGrammar.icePwdRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (icePwd != null) {
                        if (current != null) current.icePwd = icePwd
                        continue
                    }
                    val fingerprint = SdpGrammar.fingerprintRegex.matchEntire(content)?.let {
                        SdpFingerprint(it.groupValues[1], it.groupValues[2])
                    }
                    if (fingerprint != null) {
                        if (current != null) current.fingerprint = fingerprint
                        continue
                    }
                    val candidate = SdpGrammar.candidateRegex.matchEntire(content)?.let {
                        SdpCandidate(
                            it.groupValues[1],
                            it.groupValues[2].toLong(),
                            it.groupValues[3],
                            it.groupValues[4].toLong(),
                            it.groupValues[5],
                            it.groupValues[6].toLong(),
                            it.groupValues[7],
                            SdpValues.optionalString(it.groupValues[8]),
                            SdpValues.optionalLong(it.groupValues[9]),
                            SdpValues.optionalString(it.groupValues[10]),
                            SdpValues.optionalLong(it.groupValues[11]),
                            SdpValues.optionalLong(it.groupValues[12]),
                            SdpValues.optionalLong(it.groupValues[13])
                        )
                    }
                    if (candidate != null) {
                        if (current != null) current.candidates.add(candidate) else sessionCandidates.add(candidate)
                        continue
                    }
                    val endOfCandidates = SdpGrammar.endOfCandidatesRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (endOfCandidates != null) {
                        if (current != null) current.endOfCandidates = endOfCandidates
                        continue
                    }
                    val remoteCandidates = SdpGrammar.remoteCandidatesRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (remoteCandidates != null) {
                        if (current != null) current.remoteCandidates = remoteCandidates
                        continue
                    }
                    val iceOptions = SdpGrammar.iceOptionsRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (iceOptions != null) {
                        if (current != null) current.iceOptions = iceOptions
                        continue
                    }
                    val ssrc = SdpGrammar.ssrcRegex.matchEntire(content)?.let {
                        SdpSsrc(
                            it.groupValues[1],
                            SdpValues.optionalString(it.groupValues[2]),
                            SdpValues.optionalString(it.groupValues[3])
                        )
                    }
                    if (ssrc != null) {
                        if (current != null) current.ssrcs.add(ssrc) else sessionSsrcs.add(ssrc)
                        continue
                    }
                    val ssrcGroup = SdpGrammar.ssrcGroupRegex.matchEntire(content)?.let {
                        SdpSsrcGroup(it.groupValues[1], it.groupValues[2])
                    }
                    if (ssrcGroup != null) {
                        if (current != null) current.ssrcGroups.add(ssrcGroup) else sessionSsrcGroups.add(ssrcGroup)
                        continue
                    }
                    val msidSemantic = SdpGrammar.msidSemanticRegex.matchEntire(content)?.let {
                        SdpMsidSemantic(it.groupValues[1], it.groupValues[2])
                    }
                    if (msidSemantic != null) {
                        if (current != null) current.msidSemantic = msidSemantic
                        continue
                    }
                    val group = SdpGrammar.groupRegex.matchEntire(content)?.let {
                        SdpGroup(it.groupValues[1], it.groupValues[2])
                    }
                    if (group != null) {
                        if (current != null) current.groups.add(group) else sessionGroups.add(group)
                        continue
                    }
                    val rtcpMux = SdpGrammar.rtcpMuxRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (rtcpMux != null) {
                        if (current != null) current.rtcpMux = rtcpMux
                        continue
                    }
                    val rtcpRsize = SdpGrammar.rtcpRsizeRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (rtcpRsize != null) {
                        if (current != null) current.rtcpRsize = rtcpRsize
                        continue
                    }
                    val sctpmap = SdpGrammar.sctpmapRegex.matchEntire(content)?.let {
                        SdpSctpmap(it.groupValues[1])
                    }
                    if (sctpmap != null) {
                        if (current != null) current.sctpmap = sctpmap
                        continue
                    }
                    val xGoogleFlag = SdpGrammar.xGoogleFlagRegex.matchEntire(content)?.let { it.groupValues[1] }
                    if (xGoogleFlag != null) {
                        if (current != null) current.xGoogleFlag = xGoogleFlag
                        continue
                    }
                    val rid = SdpGrammar.ridRegex.matchEntire(content)?.let {
                        SdpRids(it.groupValues[1])
                    }
                    if (rid != null) {
                        if (current != null) current.rids.add(rid) else sessionRids.add(rid)
                        continue
                    }
                    // From here the SdpGrammar parse helpers return null when the content does not
                    // match, and the same first-match flow continues.
                    val imageattrs = SdpGrammar.parseImageattrs(content)
                    if (imageattrs != null) {
                        if (current != null) current.imageattrs.add(imageattrs) else sessionImageattrs.add(imageattrs)
                        continue
                    }
                    val simulcast = SdpGrammar.parseSimulcast(content)
                    if (simulcast != null) {
                        if (current != null) current.simulcast = simulcast
                        continue
                    }
                    val simulcast03 = SdpGrammar.parseSimulcast03(content)
                    if (simulcast03 != null) {
                        if (current != null) current.simulcast03 = simulcast03
                        continue
                    }
                    val framerate = SdpGrammar.parseFramerate(content)
                    if (framerate != null) {
                        if (current != null) current.framerate = framerate
                        continue
                    }
                    val sourceFilter = SdpGrammar.parseSourceFilter(content)
                    if (sourceFilter != null) {
                        if (current != null) current.sourceFilter = sourceFilter
                        continue
                    }
                    val bundleOnly = SdpGrammar.parseBundleOnly(content)
                    if (bundleOnly != null) {
                        if (current != null) current.bundleOnly = bundleOnly
                        continue
                    }
                    val label = SdpGrammar.parseLabel(content)
                    if (label != null) {
                        if (current != null) current.label = label
                        continue
                    }
                    val sctpPort = SdpGrammar.parseSctpPort(content)
                    if (sctpPort != null) {
                        if (current != null) current.sctpPort = sctpPort
                        continue
                    }
                    val maxMessageSize = SdpGrammar.parseMaxMessageSize(content)
                    if (maxMessageSize != null) {
                        if (current != null) current.maxMessageSize = maxMessageSize
                        continue
                    }
                    val tsRefClock = SdpGrammar.parseTsRefClock(content)
                    if (tsRefClock != null) {
                        if (current != null) current.tsRefClocks.add(tsRefClock) else sessionTsRefClocks.add(tsRefClock)
                        continue
                    }
                    val mediaClk = SdpGrammar.parseMediaClk(content)
                    if (mediaClk != null) {
                        if (current != null) current.mediaClk = mediaClk
                        continue
                    }
                    val keywords = SdpGrammar.parseKeywords(content)
                    if (keywords != null) {
                        if (current != null) current.keywords = keywords
                        continue
                    }
                    val mediaContent = SdpGrammar.parseContent(content)
                    if (mediaContent != null) {
                        if (current != null) current.content = mediaContent
                        continue
                    }
                    val bfcpFloorCtrl = SdpGrammar.parseBfcpFloorCtrl(content)
                    if (bfcpFloorCtrl != null) {
                        if (current != null) current.bfcpFloorCtrl = bfcpFloorCtrl
                        continue
                    }
                    val bfcpConfId = SdpGrammar.parseBfcpConfId(content)
                    if (bfcpConfId != null) {
                        if (current != null) current.bfcpConfId = bfcpConfId
                        continue
                    }
                    val bfcpUserId = SdpGrammar.parseBfcpUserId(content)
                    if (bfcpUserId != null) {
                        if (current != null) current.bfcpUserId = bfcpUserId
                        continue
                    }
                    val bfcpFloorId = SdpGrammar.parseBfcpFloorId(content)
                    if (bfcpFloorId != null) {
                        if (current != null) current.bfcpFloorId = bfcpFloorId
                        continue
                    }
                    // Content that no earlier check accepts is kept as SdpInvalid whenever
                    // parseInvalid returns a value; otherwise the line is dropped.
                    val invalid = SdpGrammar.parseInvalid(content)
                    if (invalid != null) {
                        if (current != null) {
                            current.invalid.add(SdpInvalid(invalid))
                        } else {
                            sessionInvalid.add(SdpInvalid(invalid))
                        }
                    }
                }
                else -> {}
            }
        }

        // Scanning goes on after a match, so a later matching line replaces an earlier one: if ids
        // 111 and 222 both list the track id, 222 is returned.
        var ssrc: Long? = null
        for (section in media) {
            val type = section.mediaLine?.type
            // A null track gives the kind string "null", which matches a section only if its media
            // type is literally "null".
            val kind = track?.kind.toString().lowercase()
            if (type == kind) {
                for (ssrcLine in section.ssrcs) {
                    val value = ssrcLine.value
                    // Compares whole space-separated words, so the value "stream1 track10" does
                    // not match the track id "track1".
                    if (value != null && value.split(" ").contains(track?.id)) {
                        // A non-numeric id yields null here, which also replaces any earlier
                        // match.
                        ssrc = ssrcLine.id.toLongOrNull()
                    }
                }
            }
        }
        return ssrc
    }

    /**
     * Passed to PlanSetup as the track callback in initialize(). It starts watching the track's
     * state, records a TrackHandlerInfo for createConsumer, and then either hands that info to the
     * handler waiting under the same key or parks the event in pendingTracks until createConsumer
     * registers a handler.
     */
    private suspend fun onTrack(event: TrackEvent) {
        val track = event.b
        // createConsumer builds its key from streamId and kind; a track and a consumer meet here
        // only when the two strings are equal.
        val key = "${event.d}:${track?.kind}"
        val trackId = track?.id
        if (track != null) {
            // The state observer runs in this transport's coroutineScope and keeps running until
            // that scope is cancelled or the state flow ends.
            TrackStates.observe(track)
                .onEach(TrackStateHandler(this, trackId, key))
                .launchIn(coroutineScope)
        }

        val handlerInfo = TrackHandlerInfo(event.d, event.a, track, event.c)
        // Recorded before the handler lookup, so createConsumer finds it whichever side comes
        // first. An event without a track throws NullPointerException here, after the observer
        // step above was skipped.
        pendingConsumers[ConsumerId(trackId!!)] = handlerInfo

        val handler = trackHandlers[key]
        if (handler == null) {
            PlatformLog.w("RtkMediaClient: Transport: Track event handler not found for key = $key", null)
            // Only one event is parked per key; a second unmatched event with the same key
            // overwrites this one.
            pendingTracks[key] = event
        } else {
            handler(handlerInfo)
            // Handlers are one-shot: removing it after its first track means a later track with
            // the same key gets parked instead.
            trackHandlers.remove(key)
        }
    }

    /**
     * Tears the transport down at most once: it marks it closed, closes the peer connection if one
     * exists, closes the producers and consumers, drops pending handler state and then emits a
     * CloseReason2 event.
     */
    suspend fun close() {
        if (closed) return

        PlatformLog.d("RtkMediaClient: Transport: close()")
        // Set before any teardown step, so a second call, even one made while this one is
        // suspended in the final emit, returns at once.
        closed = true

        PlatformLog.d("RtkMediaClient: MediaUnifiedPlan: close()")
        // The peer connection only exists once initialize() has run
        val pc = try {
            unifiedPlan._pc
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        if (pc != null) {
            // A failure while closing the peer connection is logged and swallowed, so producers
            // and consumers are still closed.
            try {
                pc.close()
            } catch (e: Exception) {
                Logger2.info("RtkMediaClient: MediaUnifiedPlan: pc.close() $e")
            }
        }

        // Loops over a copy of the map values, so the loop does not depend on the map staying
        // unchanged while each producer.close runs.
        val producersList = ArrayList(producers.values)
        for (producer in producersList) {
            producer.close("transport closed")
        }
        producersList.clear()

        val consumersList = ArrayList(consumers.values)
        for (consumer in consumersList) {
            consumer.close("transport closed")
        }
        consumersList.clear()

        // Handlers registered by createConsumer before close are dropped, so a track that arrives
        // later finds no handler and is only parked.
        pendingConsumers.clear()
        trackHandlers.clear()

        // Emitted last, after the local teardown; with the default SharedFlow settings, if nothing
        // is collecting events the value is not delivered and emit returns.
        events.emit(ConnectionStateEvent(CloseReason2()))
    }

    /**
     * startSending() yields a context whose parameters go out in a ConnectRequest; the first
     * ConnectResponse on requests supplies the answer, and onAnswer applies it. Any exception is
     * logged and rethrown unchanged.
     */
    suspend fun connect() {
        Logger2.info("RtkMediaClient: Connecting transport: $transportId")
        try {
            val mediaContext = unifiedPlan.startSending()
            events.emit(ConnectionStateEvent(ConnectRequest(mediaContext.parameters)))
            // Suspends with no timeout until a ConnectResponse is emitted, so a missing reply
            // leaves this call waiting until it is cancelled.
            val response = requests.first { it.payload is ConnectResponse }
            val connectResponse = response.payload as ConnectResponse
            mediaContext.onAnswer(connectResponse.answer)
        } catch (e: Exception) {
            Logger2.info("RtkMediaClient: Transport: Failed to connect - $e")
            throw e
        }
    }

    /**
     * Returns one deferred consumer for each entry of the server's ConsumeResponse, in that map's
     * iteration order. It emits the reply's offer as a RenegotiateRequest and waits for a
     * RenegotiateAnswer before returning. Inside this method the parameter `producers` shadows the
     * producers field.
     */
    suspend fun consume(producers: ArrayList<*>): List<CompletableDeferred<Consumer>> = consumeMutex.withLock {
        // Throws CancellationException if the caller was cancelled while waiting for consumeMutex.
        coroutineContext.ensureActive()
        Logger2.info("RtkMediaClient: Transport: consume() with producers = $producers")

        if (closed) {
            throw IllegalStateException("closed")
        }
        if (direction != RtpTransceiverDirection.RecvOnly) {
            throw UnsupportedOperationException("Not a receiving transport")
        }
        if (connectionState != ConnectionState.Connected) {
            // Returns at once if connectedSignal has already completed; otherwise it suspends with
            // no timeout.
            connectedSignal.await()
        }

        val answers = ArrayList<CompletableDeferred<Consumer>>()
        events.emit(ConnectionStateEvent(ConsumeRequest(producers)))
        val consumeResponse = requests.first { it.payload is ConsumeResponse }.payload as ConsumeResponse

        // Each key is passed into the options unchanged, and the entry's screenShare flag is also
        // copied into appData: screenShare = true gives appData {"screenShare": true}.
        for ((key, opt) in consumeResponse.consumers) {
            val producerId = key.value
            val screenShare = opt.screenShare
            val appData = linkedMapOf<String, Any?>("screenShare" to screenShare)
            val options = ConsumerCreationTaskOptions(
                ConsumerId(opt.id),
                opt.label,
                opt.streamId,
                screenShare,
                opt.paused,
                opt.kind,
                opt.peerId,
                opt.source,
                opt.mimeType,
                key,
                appData
            )
            // Handlers are set up before the RenegotiateRequest goes out; a track that reaches
            // onTrack first is parked and is then picked up by createConsumer.
            answers.add(createConsumer(options))
        }

        events.emit(ConnectionStateEvent(RenegotiateRequest(consumeResponse.offer)))
        // The answer is only logged, and the deferreds built above are returned as they are.
        val answerSd = requests.first { it.payload is RenegotiateAnswer }.payload as RenegotiateAnswer
        Logger2.info("RtkMediaClient: Transport: Renegotiate answer $answerSd")
        answers
    }

    /**
     * Links a consumer to its track in whichever order the two arrive and returns the deferred
     * that is given to both PendingConsumerJob and TrackEventHandler. The job starts in this
     * transport's scope before any matching. The handler runs now if onTrack already stored info
     * under this consumer id, or if a track event is parked under streamId:kind, which is then
     * removed. Otherwise it waits in trackHandlers for onTrack.
     */
    suspend fun createConsumer(options: ConsumerCreationTaskOptions): CompletableDeferred<Consumer> {
        val key = "${options.streamId}:${options.kind}"
        val task = ConsumerCreationException(options)
        val consumer = CompletableDeferred<Consumer>()
        val job = coroutineScope.launch(block = PendingConsumerJob(this, key, task, consumer))
        val handler = TrackEventHandler(job, consumer, task, this, options)

        val existing = pendingConsumers[options.consumerId]
        if (existing != null) {
            // Stored info without a track is left as is: the deferred is returned and no handler
            // is invoked or registered.
            if (existing.track == null) {
                return consumer
            }
            handler(existing)
        } else {
            val pending = pendingTracks[key]
            if (pending == null) {
                // Options with streamId "s1" and kind video wait under "s1:video" until onTrack
                // builds that same key.
                trackHandlers[key] = handler
                return consumer
            }
            pendingTracks.remove(key)
            handler(TrackHandlerInfo(pending.d, pending.a, pending.b, pending.c))
        }
        return consumer
    }

    /**
     * Calls createConsumer for the tasks one after another, so the returned deferreds keep the
     * order of tasks.
     */
    suspend fun createConsumers(tasks: List<ConsumerCreationException>): List<CompletableDeferred<Consumer>> {
        val result = ArrayList<CompletableDeferred<Consumer>>()
        for (task in tasks) {
            result.add(createConsumer(task.options))
        }
        return result
    }

    /**
     * Creates the peer connection, stores it in the client and starts the collectors that forward
     * its events; reads of _pc before this runs throw, which close() tolerates.
     */
    suspend fun initialize() {
        // onTrack is handed to PlanSetup here, and PlanSetup goes to the TrackEventCollector
        // below.
        val planSetup = PlanSetup(config.direction, config.iceServers, ::onTrack)
        // Throws ClassCastException if the client's scope is not a CoroutineScope. The collectors
        // below run in that scope and not in this transport's coroutineScope, so cancelling one
        // scope does not stop the other's work.
        val planScope = unifiedPlan.scope as CoroutineScope
        PlatformLog.d("RtkMediaClient: MediaUnifiedPlan: init()")
        unifiedPlan.direction = config.direction

        // Bundles all media on one transport (MaxBundle), allows every ICE candidate type (All)
        // and requires RTCP multiplexing.
        val pc = PeerConnection(
            RtcConfiguration(BundlePolicy.MaxBundle, config.iceServers, IceTransportPolicy.All, RtcpMuxPolicy.Require)
        )
        // Assigned before the collectors below, which read unifiedPlan._pc, and before anything
        // else can use the connection.
        unifiedPlan._pc = pc

        // Each of the six flows derived from the connection gets its own collector bound to
        // unifiedPlan, and each is launched in planScope.
        T6.c_2(F7.C_2(F7.C_2(pc.c, 2), 9), 1)
            .onEach(TrackEventCollector(unifiedPlan, planSetup))
            .launchIn(planScope)
        T6.c_2(F7.C_2(F7.C_2(unifiedPlan._pc.c, 5), 9), 4)
            .onEach(IceConnectionStateCollector(unifiedPlan))
            .launchIn(planScope)
        T6.c_2(F7.C_2(F7.C_2(unifiedPlan._pc.c, 4), 9), 3)
            .onEach(IceCandidateCollector(unifiedPlan))
            .launchIn(planScope)
        L0.t_2(1, F7.C_2(unifiedPlan._pc.c, 1))
            .onEach(NegotiationNeededCollector(unifiedPlan))
            .launchIn(planScope)
        T6.c_2(F7.C_2(F7.C_2(unifiedPlan._pc.c, 6), 9), 0)
            .onEach(IceGatheringStateCollector(unifiedPlan))
            .launchIn(planScope)
        T6.c_2(F7.C_2(F7.C_2(unifiedPlan._pc.c, 3), 9), 2)
            .onEach(TransceiverRegistrar(unifiedPlan))
            .launchIn(planScope)

        // The connection-state observer runs in this transport's coroutineScope rather than in
        // planScope.
        coroutineScope.launch(block = ConnectionStateObserver(this))
    }

    fun getTransportId() = transportId

    // media3 (RealtimeSfuClient): the SFU's id for this transport, once its connect request is
    // answered (socket.SfuSocketHandler.createTransport).
    var serverId: String? = null

    override val id: String get() = transportId

    override val handler: MediaUnifiedPlanClient get() = unifiedPlan

    fun getProducingTransportId() = producingTransportId

    fun setProducingTransportId(id: String?) {
        producingTransportId = id
    }

    fun isClosed() = closed

    // SFU event handler: the server's id of this transport, set when the handler connects it
    var label: String? = null

    /**
     * Sends a track to the server and returns its Producer. Under produceMutex it checks the track
     * and direction, waits for the connection, adds the track through sendTrack, emits a
     * ProduceRequest carrying the resulting offer, waits for a ProduceResponse, applies its answer
     * through onAnswer and then records and announces the producer.
     */
    suspend fun produce(opt: ProducerStreamInfo): Producer = produceMutex.withLock {
        val track = opt.track ?: throw Exception("TypeError: Missing Track")
        if (direction != RtpTransceiverDirection.SendOnly) {
            throw UnsupportedOperationException("Not a sending transport")
        }
        if (TrackStates.current(track) is T6.b0_2) {
            throw IllegalStateException("Track ended")
        }
        // Returns at once if connectedSignal has already completed; otherwise it suspends with no
        // timeout.
        if (connectionState != ConnectionState.Connected) {
            connectedSignal.await()
        }

        // A null encodings list is passed to sendTrack as an empty list.
        val encodings = opt.encodings ?: emptyList()
        val codecOptions = opt.codecOptions
        opt.appData?.get("screenShare")
        val sendResult = unifiedPlan.sendTrack(SendTrackOptions(track, opt.stream, encodings, codecOptions))

        val appData = mutableMapOf<String, Any?>()
        // "mid" is written first and the caller's appData after it, so a caller key "mid" wins:
        // mid "0" with appData {"mid": "x"} sends "x".
        appData["mid"] = sendResult.mid
        val extraAppData = opt.appData
        if (extraAppData != null) {
            appData.putAll(extraAppData)
        }

        // paused is always sent as false, and producingTransportId is sent even when it is null.
        val produceRequest = mapOf(
            "offer" to sendResult.offer,
            "kind" to track.kind,
            "paused" to false,
            "appData" to appData,
            "codecOptions" to opt.codecOptions,
            "producingTransportId" to producingTransportId
        )
        events.emit(ConnectionStateEvent(ProduceRequest(produceRequest)))

        val data = (requests.first { it.payload is ProduceResponse }.payload as ProduceResponse).data
        // A missing or differently typed "answer" or "producerId" in the reply makes these casts
        // throw, and then no producer is recorded.
        val answerSd = data["answer"] as SessionDescription
        val producerId = data["producerId"] as String
        // onAnswer's result is cast to String and becomes the producer's local id.
        val localId = sendResult.onAnswer(answerSd) as String

        // The producer keeps the caller's appData, not the merged map that carries "mid".
        val producer = Producer(
            ProducerConfig(
                ProducerId(producerId),
                localId,
                track,
                false,
                true,
                false,
                unifiedPlan,
                opt.appData ?: emptyMap<String, Any?>()
            ),
            coroutineScope,
            platform
        )

        Logger2.info("RtkMediaClient: Transport: ${producer.kind} producer created ${producer.id}")
        // Stored before ProducerObserver starts and before ProducerCreated is emitted, so close()
        // already finds it in the map.
        producers[ProducerId(producerId)] = producer
        coroutineScope.launch(block = ProducerObserver(producer, this))

        events.emit(ConnectionStateEvent(ProducerCreated(producer)))
        producer
    }

    /**
     * Sets the remote offer, creates an answer, rewrites the RTCP feedback of its audio sections,
     * sets the result as local description and returns that rewritten answer.
     */
    suspend fun answerRemoteOffer(offer: SessionDescription): SessionDescription {
        unifiedPlan._pc.setRemoteDescription(offer)
        val pc = unifiedPlan._pc
        // Suspends until the continuation passed into createAnswer is resumed.
        val answer = suspendCoroutine<SessionDescription> { continuation ->
            pc.a.createAnswer(T6.u0_2(continuation), MediaConstraints())
        }

        val sdp = SessionDescription2(answer.sdp)
        // Audio sections get NACK feedback for their first payload type
        sdp.mediaDescriptions = ArrayList(sdp.mediaDescriptions.map { item ->
            if (item.media?.type == "audio") {
                val mediaLine = item.media!!
                // For formats "111 63 9" the section's feedback becomes just "111 nack"; other
                // audio feedback lines are removed, and non-audio sections are left unchanged.
                // toInt(10) throws NumberFormatException on a non-numeric first format and turns
                // "0111" into "111".
                val payload = mediaLine.formats.split(" ").first()
                item.rtcpFb.clear()
                item.rtcpFb.add(SdpRtcpfb(payload.toInt(10).toString(), "nack", null))
            }
            item
        })

        // Keeps the answer's original type and replaces only its SDP text with the serialized
        // rewrite.
        val answerSd = SessionDescription(answer.type, sdp.toSdp())
        // The rewritten SDP, not the one createAnswer produced, is what the connection applies and
        // what the caller gets.
        unifiedPlan._pc.setLocalDescription(answerSd)
        return answerSd
    }
}
