/*
 * Routes the media-signaling events of one transport to the SFU client and turns the server's
 * replies back into completion events on that transport. handle dispatches on the event subtype.
 * Connect, renegotiate, produce and consume-peer requests go through the client's signaling, and
 * each emits a matching ...Completed event on session.events that carries the server's SDP answer.
 * State changes and transport closure update the client's bookkeeping, and removals run through
 * its consumer and producer queues. Data-channel messages become mute toggles, reconnect or
 * publisher-failure events, or an SDP offer that the session answers over the same channel. Before
 * asking for a producer, the local offer is parsed line by line into media sections, only to find
 * the msid of the section for the track's kind.
 */
package app.media3

import codec.Codec
import com.shepeliev.webrtckmp.MediaStreamTrackKind
import com.shepeliev.webrtckmp.SessionDescription
import com.shepeliev.webrtckmp.SessionDescriptionType
import app.consumer.ConsumerId
import consumer.NewConsumerInfo
import app.datachannel.DCMessage
import app.datachannel.DataChannelHandler
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive
import app.log.BatchLogger as Logger
import producer.PeerProducer
import app.producer.ProducerId
import app.transport.CreateTransportRequest
import app.transport.Target as PeerRole
import app.transport.SessionDescription2 as SdpMessage
import rpc.ConsumePeerItem
import app.media.proto.ProducerCreateRequest as CreateProducerRequest
import sdp.IceCandidate as Candidate
import sdp.SdpCrypto as Crypto
import sdp.Candidate as ExtMap
import sdp.Fingerprint
import sdp.Fmtp
import sdp.ImageAttr as ImageAttrs
import sdp.MaxPtime
import sdp.SdpMediaSection as MediaDescription
import sdp.Group as MsidSemantic
import sdp.Ptime
import sdp.SdpRids as Rid
import sdp.SdpRtcp as Rtcp
import sdp.SdpRtcpfb as RtcpFb
import sdp.SdpRtcpfbTrrint as RtcpFbTrrInt
import sdp.MediaConfig as RtpMap
import sdp.Sctpmap as SctpMap
import sdp.Bandwidth as SdpBandwidth
import sdp.ConnectionData as SdpConnection
import sdp.SdpGrammar
import sdp.MediaGroup as SdpGroup
import sdp.SdpInvalidLine
import sdp.Media as SdpMediaLine
import sdp.SdpOrigin
import sdp.Timing as SdpTiming
import sdp.ProtocolVersion as SdpVersion
import sdp.Extmap as Ssrc
import sdp.SsrcGroup
import sdp.TsRefClock
import rtk.media.transport.MediaTransport
import app.bridge.toJsonElement
import util.SdpValues
import events.ConnectionState
import webrtc.SfuEventMessage
import webrtc.SfuMediaEvents

/**
 * Every branch reads the same client, session and isSubscriber, so an instance serves exactly one
 * transport in one role.
 */
class SfuEventHandler(
    private val client: RealtimeSfuClient,
    private val session: MediaTransport,
    private val isSubscriber: Boolean,
) {
    /**
     * Most branches log their own failures instead of throwing. Exceptions raised before the try
     * blocks of handleDataChannelMessage and handleProduce, such as payload casts and SDP parsing,
     * still reach the caller of handle.
     */
    suspend fun handle(event: SfuEventMessage) {
        // Dispatch uses the runtime subtype of the event; any subtype not listed falls to the last
        // branch and is only logged at debug level.
        when (val se = event.event) {
            is SfuMediaEvents.Renegotiate -> {
                val description = se.description
                try {
                    // produceTrack sends the new local description through the client.
                    // RenegotiateCompleted is emitted only after it returns, so a failure emits no
                    // completion event and is only logged.
                    val answer = client.produceTrack(session, description)
                    session.events.emit(SfuEventMessage(SfuMediaEvents.RenegotiateCompleted(answer)))
                } catch (e: Exception) {
                    Logger.error("DorraDorSfuClient: negotiation error", e)
                }
            }

            is SfuMediaEvents.Connect -> {
                val description = se.description
                // The role is given twice: once as the boolean and once in the SDP message, where
                // every non-subscriber becomes PUBLISHER. The SDP type is lowercased with
                // Locale.ROOT, so an Offer is sent as "offer" whatever the device locale is.
                val request = CreateTransportRequest(
                    isSubscriber,
                    SdpMessage(
                        when (isSubscriber) {
                            true -> PeerRole.SUBSCRIBER
                            else -> PeerRole.PUBLISHER
                        },
                        description.type.toString().lowercase(Locale.ROOT),
                        description.sdp
                    )
                )
                try {
                    // The !! turns a null response into a NullPointerException, which the catch
                    // below logs like any other connection failure.
                    val transport = client.signaling.createWebRtcTransport(request)!!

                    // The server's transport id is stored as the session label before the answer
                    // is read, so the label is kept even when the answer is missing.
                    // handleConsumePeer falls back to a transport's label when it has no serverId.
                    session.label = transport.transportId
                    val answer = transport.description!!
                    session.events.emit(
                        SfuEventMessage(
                            SfuMediaEvents.ConnectCompleted(
                                SessionDescription(
                                    RealtimeSfuClient.parseSdpType(answer.type)!!,
                                    answer.sdp
                                )
                            )
                        )
                    )
                } catch (e: Exception) {
                    Logger.error(
                        "DorraDorSfuClient: ${session.direction} connection error",
                        e
                    )
                }
            }

            is SfuMediaEvents.ConnectionStateChanged -> {
                val connectionState = se.state
                // The client's state is updated for every transition before any filtering, so the
                // last state of a session is recorded even after it has closed.
                client.updateConnectionState(session.direction, connectionState)
                when (connectionState) {
                    ConnectionState.Failed, ConnectionState.Disconnected -> {
                        // A Failed or Disconnected report from a session that is already closed
                        // returns without a warning. On an open session it is only logged; this
                        // branch starts no reconnect.
                        if (session.isClosed()) return
                        Logger.warn("DorraDorSfuClient: ${session.direction} transport $se")
                    }

                    else -> {
                    }
                }
            }

            is SfuMediaEvents.Negotiation -> {
                // nothing to do for this event
            }

            is SfuMediaEvents.DataChannelMessage -> {
                this.handleDataChannelMessage(se)
            }

            is SfuMediaEvents.TransportClosed -> {
                // For a subscriber, consumers are removed on the consumer queue, which keeps the
                // removal in order with other consumer work such as the consumer_toggle lookup.
                // The client is then notified, and the branch returns before the closing info log.
                if (isSubscriber) {
                    client.consumerQueue.execute { client.removeConsumers() }
                    client.onSubscriberTransportClosed()
                    return
                }
                // For a publisher the same steps run on the producer queue, and the close is
                // logged with the session's direction and id.
                client.producerQueue.execute { client.removeProducers() }
                client.onPublisherTransportClosed()
                Logger.info("DorraDorSfuClient: ${session.direction} with id = ${session.id} closed")
            }

            is SfuMediaEvents.Produce -> {
                // Only a publishing transport creates producers; a Produce event on a subscriber
                // is dropped without a log.
                if (isSubscriber) return
                handleProduce(se)
            }

            is SfuMediaEvents.ConsumePeer -> {
                handleConsumePeer(se)
            }

            is SfuMediaEvents.NewProducer -> {
                // Producer and consumer creation events are only logged here and change no state.
                val p = se.producer
                val kind = p.kind
                Logger.debug("DorraDorSfuClient: Created new ${kind} producer: ${p.id}")
            }

            is SfuMediaEvents.NewConsumer -> {
                val p = se.consumer
                val kind = p.kind
                Logger.debug("DorraDorSfuClient: Created new ${kind} consumer: ${p.id}")
            }

            else -> {
                Logger.debug("DorraDorSfuClient: Ignored event: $se")
            }
        }
    }

    /**
     * Handles one parsed data-channel message. Only "negotiation" and "offer" leave the when and
     * reach the SDP-answer step; every other known type returns inside its own branch. The casts
     * run before the try, so a payload without a DataChannelHandler under "channel" or a DCMessage
     * under "parsedMessage" throws to the caller instead of being logged.
     */
    private suspend fun handleDataChannelMessage(se: SfuMediaEvents.DataChannelMessage) {
        val payload = se.payload
        val channel = payload["channel"] as DataChannelHandler
        val message = payload["parsedMessage"] as DCMessage
        val type = message.type
        val data = message.payload
        try {
            // The empty branch lets both types fall through to the offer handling after the when.
            when (type) {
                "negotiation", "offer" -> {
                }

                "consumer_toggle" -> {
                    // Only the exact content "true" counts as muted; a missing key, "false" or any
                    // other value gives false.
                    val muted = data["mute"]?.let { it.jsonPrimitive.content } == "true"
                    // A missing trackId gives ConsumerId(""), which goes through the same lookup
                    // as any other id.
                    val consumerId = ConsumerId(data["trackId"]?.let { it.jsonPrimitive.content } ?: "")
                    Logger.info("DorraDorSfuClient: consumer_toggle: Id = $consumerId, muted = $muted")
                    // The lookup runs on the consumer queue, the same queue that removes consumers
                    // when the subscriber transport closes, so the lookup and the removal do not
                    // interleave.
                    val consumer = client.consumerQueue.execute { client.findConsumer(consumerId) }
                    if (consumer == null) {
                        Logger.info("DorraDorSfuClient: consumer_toggle: Id = $consumerId not found")
                        return
                    }
                    // setConsumerMuted is called only when the state changes, so a repeated toggle
                    // with the same value does nothing beyond logging.
                    if (consumer.isMuted != muted) {
                        Logger.info("DorraDorSfuClient: consumer_toggle: state is not same")
                        client.setConsumerMuted(consumer, muted)
                    }
                    return
                }

                "hub-disconnect" -> {
                    // The same exact-"true" rule applies; any other value, or no key, means no
                    // full reconnect.
                    val fullReconnect = data["full-reconnect"]?.let {
                        it.jsonPrimitive.content
                    } == "true"
                    Logger.info("DorraDorSfuClient: media hub disconnected, full reconnect: $fullReconnect")
                    if (fullReconnect) {
                        // This goes to the client's event stream rather than session.events, and
                        // only when a full reconnect is requested; otherwise the disconnect is
                        // only logged.
                        client.events.emit(SfuEventMessage(SfuMediaEvents.FullReconnect()))
                    }
                    return
                }

                "publisher" -> {
                    val error = data["error"]?.let { it.jsonPrimitive.content }
                    // Only the value "general-failure" raises PublisherFailed for this session;
                    // any other error value, or none, is ignored.
                    if (error == "general-failure") {
                        client.events.emit(SfuEventMessage(SfuMediaEvents.PublisherFailed(session)))
                    }
                    return
                }

                else -> {
                    // Unknown types are logged and dropped, and no reply is sent on the channel.
                    Logger.warn("DorraDorSfuClient: Unknown datachannel event received from hive node: $type")
                    return
                }
            }

            // The SDP arrives with its line breaks escaped as a backslash-r-backslash-n text
            // sequence, and each one becomes a single "\n". For example, "v=0\\r\\no=-" becomes
            // "v=0" and "o=-" on two lines. A missing "sdp" key throws at !!, and the outer catch
            // logs it without replying.
            val sdp = data["sdp"]?.let { it.jsonPrimitive.content }!!
                .replace("\\r\\n", "\n")
            // The SDP is always treated as an offer, whichever of the two message types carried
            // it.
            val offer = SessionDescription(SessionDescriptionType.Offer, sdp)
            // A message without a bolt id uses an empty request id, and the reply or error is
            // still sent under "".
            val requestId = message.bolt?.id ?: ""

            try {
                // A failure while answering or sending is reported back over the channel under the
                // same request id. Failures before this point are only logged by the outer catch.
                val answer = session.answerRemoteOffer(offer)
                // The reply has the type "answer", and its payload holds the lowercased SDP type
                // and the answer's SDP text.
                channel.sendMessage(
                    requestId,
                    DCMessage(
                        "answer",
                        mapOf(
                            "type" to JsonPrimitive(answer.type.toString().lowercase(Locale.ROOT)),
                            "sdp" to JsonPrimitive(answer.sdp)
                        )
                    )
                )
            } catch (e: Exception) {
                Logger.warn("DorraDorSfuClient: datachannel:events error: $e")
                channel.reportError(requestId, e)
            }
        } catch (e: Exception) {
            // Catches everything else in this method, including the missing-SDP case, and logs it
            // with the channel id but sends nothing.
            Logger.warn("DorraDorSfuClient: Unable to handle the incoming datachannel message on ${channel.id}: $e")
        }
    }

    /**
     * Reads its inputs from an untyped map. "offer", "kind" and "paused" must be present with
     * these exact types. appData and codecOptions may be absent, and a non-String
     * producingTransportId becomes null through the safe cast. The casts, the SDP parse and the
     * section lookup all run before the try, so their failures throw to the caller instead of
     * being logged.
     */
    private suspend fun handleProduce(se: SfuMediaEvents.Produce) {
        val params = se.params
        val offer = params["offer"] as SessionDescription
        val sdp = offer.sdp
        val kind = params["kind"] as MediaStreamTrackKind
        val paused = params["paused"] as Boolean
        val appData = params["appData"] as Map<*, *>?
        val codecOptions = params["codecOptions"] as List<Codec>? ?: emptyList()
        val producingTransportId = params["producingTransportId"] as? String

        // Entries outside of any media section are collected here
        val sessionBandwidths = ArrayList<SdpBandwidth>()
        val sessionRtp = ArrayList<RtpMap>()
        val sessionFmtp = ArrayList<Fmtp>()
        val sessionRtcpFbTrrInt = ArrayList<RtcpFbTrrInt>()
        val sessionRtcpFb = ArrayList<RtcpFb>()
        val sessionExt = ArrayList<ExtMap>()
        val sessionCrypto = ArrayList<Crypto>()
        val sessionCandidates = ArrayList<Candidate>()
        val sessionSsrcs = ArrayList<Ssrc>()
        val sessionSsrcGroups = ArrayList<SsrcGroup>()
        val sessionGroups = ArrayList<SdpGroup>()
        val sessionRids = ArrayList<Rid>()
        val sessionImageAttrs = ArrayList<ImageAttrs>()
        val sessionTsRefClocks = ArrayList<TsRefClock>()
        val sessionInvalid = ArrayList<SdpInvalidLine>()
        // Gets one entry per accepted m= line; its last entry is the current section that the
        // lines that follow attach to.
        val mediaSections = ArrayList<MediaDescription>()

        // Lines are split on CRLF only, and empty pieces, such as the one after a trailing "\r\n",
        // are dropped. An SDP that uses bare "\n" is treated as one single line.
        val lines = sdp.split("\r\n").filter { it.isNotEmpty() }
        // An offer with no lines at all is rejected before any parsing.
        if (lines.isEmpty()) {
            throw IllegalArgumentException("Invalid empty SDP")
        }
        for (line in lines) {
            // Each line needs at least two characters with '=' second. "a=mid:0" gives type 'a'
            // and value "mid:0", while "a:mid" throws and aborts the whole produce.
            if (line.length < 2 || line[1] != '=') {
                throw IllegalArgumentException("Invalid SDP line")
            }
            val type = line[0]
            val value = line.substring(2)
            // section is null until the first m= line is accepted, and the branches below use that
            // null to tell session-level lines from media-level ones.
            val section = mediaSections.lastOrNull()
            when (type) {
                'v' -> {
                    val version = SdpGrammar.version.matchEntire(value)?.let {
                        SdpVersion(it.groupValues[1].toLong())
                    }
                    // The single-valued fields v, o, s, i, u, e, p, z, r, t and c are stored only
                    // while a media section is open. Before the first m= line they are parsed and
                    // then discarded, unlike list-valued lines such as b=, which fall back to the
                    // session lists.
                    if (version != null && section != null) section.version = version
                }

                'o' -> {
                    val origin = SdpGrammar.origin.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpOrigin(groups[1], groups[2].toLong(), groups[3].toLong(), groups[4], groups[5].toLong(), groups[6])
                    }
                    if (origin != null && section != null) section.origin = origin
                }

                's' -> {
                    val name = SdpGrammar.name.matchEntire(value)?.groupValues?.get(1)
                    if (name != null && section != null) section.name = name
                }

                'i' -> {
                    val description = SdpGrammar.description.matchEntire(value)?.groupValues?.get(1)
                    if (description != null && section != null) section.description = description
                }

                'u' -> {
                    val uri = SdpGrammar.uri.matchEntire(value)?.groupValues?.get(1)
                    if (uri != null && section != null) section.uri = uri
                }

                'e' -> {
                    val email = SdpGrammar.email.matchEntire(value)?.groupValues?.get(1)
                    if (email != null && section != null) section.email = email
                }

                'p' -> {
                    val phone = SdpGrammar.phone.matchEntire(value)?.groupValues?.get(1)
                    if (phone != null && section != null) section.phone = phone
                }

                'z' -> {
                    val timezones = SdpGrammar.timezones.matchEntire(value)?.groupValues?.get(1)
                    if (timezones != null && section != null) section.timezones = timezones
                }

                'r' -> {
                    val repeats = SdpGrammar.repeats.matchEntire(value)?.groupValues?.get(1)
                    if (repeats != null && section != null) section.repeats = repeats
                }

                't' -> {
                    val timing = SdpGrammar.timing.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpTiming(groups[1].toLong(), groups[2].toLong())
                    }
                    if (timing != null && section != null) section.timing = timing
                }

                'c' -> {
                    val connection = SdpGrammar.connection.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpConnection(groups[1].toLong(), groups[2])
                    }
                    if (connection != null && section != null) section.connection = connection
                }

                'b' -> {
                    val bandwidth = SdpGrammar.bandwidth.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpBandwidth(groups[1], groups[2])
                    }
                    if (bandwidth != null) {
                        // A b= line before any m= line goes to sessionBandwidths; after one it
                        // goes to the current section.
                        if (section != null) section.bandwidths.add(bandwidth) else sessionBandwidths.add(bandwidth)
                    }
                }

                'm' -> {
                    // An m= line that does not match the grammar is ignored, so the lines that
                    // follow keep attaching to the previous section.
                    val mediaLine = SdpGrammar.media.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpMediaLine(groups[2].toLong(), groups[1], groups[3], groups[4])
                    }
                    if (mediaLine != null) {
                        val newSection = MediaDescription()
                        // Every list is given a fresh ArrayList before the section is used,
                        // because the a= branch adds to these lists directly.
                        newSection.bandwidths = ArrayList()
                        newSection.rtp = ArrayList()
                        newSection.fmtp = ArrayList()
                        newSection.rtcpFbTrrInt = ArrayList()
                        newSection.rtcpFb = ArrayList()
                        newSection.ext = ArrayList()
                        newSection.crypto = ArrayList()
                        newSection.candidates = ArrayList()
                        newSection.ssrcs = ArrayList()
                        newSection.ssrcGroups = ArrayList()
                        newSection.groups = ArrayList()
                        newSection.rids = ArrayList()
                        newSection.imageAttrs = ArrayList()
                        newSection.tsRefClocks = ArrayList()
                        newSection.invalid = ArrayList()
                        newSection.mediaLine = mediaLine
                        // Adding the section makes it the current one from the next line on.
                        mediaSections.add(newSection)
                    }
                }

                'a' -> {
                    // attributes are tried in order; the first one that matches wins
                    val rtp = SdpGrammar.rtpmap.matchEntire(value)?.let {
                        val groups = it.groupValues
                        RtpMap(groups[1].toLong(), groups[2], SdpValues.optionalLong(groups[3]), SdpValues.optionalString(groups[4]))
                    }
                    // continue moves to the next SDP line, so a value matched here is never tried
                    // against the later attribute rules.
                    if (rtp != null) {
                        if (section != null) section.rtp.add(rtp) else sessionRtp.add(rtp)
                        continue
                    }
                    val fmtp = SdpGrammar.fmtp.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Fmtp(groups[1].toLong(), groups[2])
                    }
                    if (fmtp != null) {
                        if (section != null) section.fmtp.add(fmtp) else sessionFmtp.add(fmtp)
                        continue
                    }
                    // Single-valued attributes such as control, rtcp and mid are overwritten: with
                    // two a=mid lines in one section the later one wins, and outside a section
                    // they are dropped.
                    val control = SdpGrammar.control.matchEntire(value)?.groupValues?.get(1)
                    if (control != null) {
                        if (section != null) section.control = control
                        continue
                    }
                    val rtcp = SdpGrammar.rtcp.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Rtcp(groups[1].toLong(), SdpValues.optionalString(groups[2]), SdpValues.optionalLong(groups[3]), SdpValues.optionalString(groups[4]))
                    }
                    if (rtcp != null) {
                        if (section != null) section.rtcp = rtcp
                        continue
                    }
                    // trr-int is tried before the general rtcp-fb rule, so a line that both would
                    // match is stored only as trr-int.
                    val rtcpFbTrrInt = SdpGrammar.rtcpFbTrrInt.matchEntire(value)?.let {
                        val groups = it.groupValues
                        RtcpFbTrrInt(groups[2].toLong(), groups[1])
                    }
                    if (rtcpFbTrrInt != null) {
                        if (section != null) section.rtcpFbTrrInt.add(rtcpFbTrrInt) else sessionRtcpFbTrrInt.add(rtcpFbTrrInt)
                        continue
                    }
                    val rtcpFb = SdpGrammar.rtcpFb.matchEntire(value)?.let {
                        val groups = it.groupValues
                        RtcpFb(groups[1], groups[2], SdpValues.optionalString(groups[3]))
                    }
                    if (rtcpFb != null) {
                        if (section != null) section.rtcpFb.add(rtcpFb) else sessionRtcpFb.add(rtcpFb)
                        continue
                    }
                    // The numeric first group is parsed first but passed as the last constructor
                    // argument.
                    val ext = SdpGrammar.extmap.matchEntire(value)?.let {
                        val groups = it.groupValues
                        val extValue = groups[1].toLong()
                        ExtMap(
                            SdpValues.optionalString(groups[2]),
                            SdpValues.optionalString(groups[3]),
                            groups[4],
                            SdpValues.optionalString(groups[5]),
                            extValue
                        )
                    }
                    if (ext != null) {
                        if (section != null) section.ext.add(ext) else sessionExt.add(ext)
                        continue
                    }
                    val extmapAllowMixed = SdpGrammar.extmapAllowMixed.matchEntire(value)?.groupValues?.get(1)
                    if (extmapAllowMixed != null) {
                        if (section != null) section.extmapAllowMixed = extmapAllowMixed
                        continue
                    }
                    val crypto = SdpGrammar.crypto.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Crypto(groups[1].toLong(), groups[2], groups[3], SdpValues.optionalString(groups[4]))
                    }
                    if (crypto != null) {
                        if (section != null) section.crypto.add(crypto) else sessionCrypto.add(crypto)
                        continue
                    }
                    val setup = SdpGrammar.setup.matchEntire(value)?.groupValues?.get(1)
                    if (setup != null) {
                        if (section != null) section.setup = setup
                        continue
                    }
                    val connectionType = SdpGrammar.connectionType.matchEntire(value)?.groupValues?.get(1)
                    if (connectionType != null) {
                        if (section != null) section.connectionType = connectionType
                        continue
                    }
                    val mid = SdpGrammar.mid.matchEntire(value)?.groupValues?.get(1)
                    if (mid != null) {
                        if (section != null) section.mid = mid
                        continue
                    }
                    val msid = SdpGrammar.msid.matchEntire(value)?.groupValues?.get(1)
                    if (msid != null) {
                        if (section != null) section.msid = msid
                        continue
                    }
                    val ptime = SdpGrammar.ptime.matchEntire(value)?.let {
                        Ptime(it.groupValues[1].toLong())
                    }
                    if (ptime != null) {
                        if (section != null) section.ptime = ptime
                        continue
                    }
                    val maxptime = SdpGrammar.maxptime.matchEntire(value)?.let {
                        MaxPtime(it.groupValues[1].toLong())
                    }
                    if (maxptime != null) {
                        if (section != null) section.maxptime = maxptime
                        continue
                    }
                    val direction = SdpGrammar.direction.matchEntire(value)?.groupValues?.get(1)
                    if (direction != null) {
                        if (section != null) section.direction = direction
                        continue
                    }
                    val iceLite = SdpGrammar.iceLite.matchEntire(value)?.groupValues?.get(1)
                    if (iceLite != null) {
                        if (section != null) section.iceLite = iceLite
                        continue
                    }
                    val iceUfrag = SdpGrammar.iceUfrag.matchEntire(value)?.groupValues?.get(1)
                    if (iceUfrag != null) {
                        if (section != null) section.iceUfrag = iceUfrag
                        continue
                    }
                    val icePwd = SdpGrammar.icePwd.matchEntire(value)?.groupValues?.get(1)
                    if (icePwd != null) {
                        if (section != null) section.icePwd = icePwd
                        continue
                    }
                    val fingerprint = SdpGrammar.fingerprint.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Fingerprint(groups[1], groups[2])
                    }
                    if (fingerprint != null) {
                        if (section != null) section.fingerprint = fingerprint
                        continue
                    }
                    val candidate = SdpGrammar.candidate.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Candidate(
                            groups[1],
                            groups[2].toLong(),
                            groups[3],
                            groups[4].toLong(),
                            groups[5],
                            groups[6].toLong(),
                            groups[7],
                            SdpValues.optionalString(groups[8]),
                            SdpValues.optionalLong(groups[9]),
                            SdpValues.optionalString(groups[10]),
                            SdpValues.optionalLong(groups[11]),
                            SdpValues.optionalLong(groups[12]),
                            SdpValues.optionalLong(groups[13])
                        )
                    }
                    if (candidate != null) {
                        if (section != null) section.candidates.add(candidate) else sessionCandidates.add(candidate)
                        continue
                    }
                    val endOfCandidates = SdpGrammar.endOfCandidates.matchEntire(value)?.groupValues?.get(1)
                    if (endOfCandidates != null) {
                        if (section != null) section.endOfCandidates = endOfCandidates
                        continue
                    }
                    val remoteCandidates = SdpGrammar.remoteCandidates.matchEntire(value)?.groupValues?.get(1)
                    if (remoteCandidates != null) {
                        if (section != null) section.remoteCandidates = remoteCandidates
                        continue
                    }
                    val iceOptions = SdpGrammar.iceOptions.matchEntire(value)?.groupValues?.get(1)
                    if (iceOptions != null) {
                        if (section != null) section.iceOptions = iceOptions
                        continue
                    }
                    val ssrc = SdpGrammar.ssrc.matchEntire(value)?.let {
                        val groups = it.groupValues
                        Ssrc(groups[1], SdpValues.optionalString(groups[2]), SdpValues.optionalString(groups[3]))
                    }
                    if (ssrc != null) {
                        (if (section != null) section.ssrcs else sessionSsrcs).add(ssrc)
                        continue
                    }
                    val ssrcGroup = SdpGrammar.ssrcGroup.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SsrcGroup(groups[1], groups[2])
                    }
                    if (ssrcGroup != null) {
                        if (section != null) section.ssrcGroups.add(ssrcGroup) else sessionSsrcGroups.add(ssrcGroup)
                        continue
                    }
                    val msidSemantic = SdpGrammar.msidSemantic.matchEntire(value)?.let {
                        val groups = it.groupValues
                        MsidSemantic(groups[1], groups[2])
                    }
                    if (msidSemantic != null) {
                        if (section != null) section.msidSemantic = msidSemantic
                        continue
                    }
                    val group = SdpGrammar.group.matchEntire(value)?.let {
                        val groups = it.groupValues
                        SdpGroup(groups[1], groups[2])
                    }
                    if (group != null) {
                        if (section != null) section.groups.add(group) else sessionGroups.add(group)
                        continue
                    }
                    val rtcpMux = SdpGrammar.rtcpMux.matchEntire(value)?.groupValues?.get(1)
                    if (rtcpMux != null) {
                        if (section != null) section.rtcpMux = rtcpMux
                        continue
                    }
                    val rtcpRsize = SdpGrammar.rtcpRsize.matchEntire(value)?.groupValues?.get(1)
                    if (rtcpRsize != null) {
                        if (section != null) section.rtcpRsize = rtcpRsize
                        continue
                    }
                    val sctpmap = SdpGrammar.sctpmap.matchEntire(value)?.let {
                        SctpMap(it.groupValues[1])
                    }
                    if (sctpmap != null) {
                        if (section != null) section.sctpmap = sctpmap
                        continue
                    }
                    val xGoogleFlag = SdpGrammar.xGoogleFlag.matchEntire(value)?.groupValues?.get(1)
                    if (xGoogleFlag != null) {
                        if (section != null) section.xGoogleFlag = xGoogleFlag
                        continue
                    }
                    val rid = SdpGrammar.rid.matchEntire(value)?.let {
                        Rid(it.groupValues[1])
                    }
                    if (rid != null) {
                        if (section != null) section.rids.add(rid) else sessionRids.add(rid)
                        continue
                    }
                    // From here on the grammar helpers return null when the value does not match,
                    // in place of the regex matches above.
                    val imageAttrs = SdpGrammar.parseImageAttrs(value)
                    if (imageAttrs != null) {
                        if (section != null) section.imageAttrs.add(imageAttrs) else sessionImageAttrs.add(imageAttrs)
                        continue
                    }
                    val simulcast = SdpGrammar.parseSimulcast(value)
                    if (simulcast != null) {
                        if (section != null) section.simulcast = simulcast
                        continue
                    }
                    val simulcast03 = SdpGrammar.parseSimulcast03(value)
                    if (simulcast03 != null) {
                        if (section != null) section.simulcast03 = simulcast03
                        continue
                    }
                    val framerate = SdpGrammar.parseFramerate(value)
                    if (framerate != null) {
                        if (section != null) section.framerate = framerate
                        continue
                    }
                    val sourceFilter = SdpGrammar.parseSourceFilter(value)
                    if (sourceFilter != null) {
                        if (section != null) section.sourceFilter = sourceFilter
                        continue
                    }
                    val bundleOnly = SdpGrammar.parseBundleOnly(value)
                    if (bundleOnly != null) {
                        if (section != null) section.bundleOnly = bundleOnly
                        continue
                    }
                    val label = SdpGrammar.parseLabel(value)
                    if (label != null) {
                        if (section != null) section.label = label
                        continue
                    }
                    val sctpPort = SdpGrammar.parseSctpPort(value)
                    if (sctpPort != null) {
                        if (section != null) section.sctpPort = sctpPort
                        continue
                    }
                    val maxMessageSize = SdpGrammar.parseMaxMessageSize(value)
                    if (maxMessageSize != null) {
                        if (section != null) section.maxMessageSize = maxMessageSize
                        continue
                    }
                    val tsRefClock = SdpGrammar.parseTsRefClock(value)
                    if (tsRefClock != null) {
                        if (section != null) section.tsRefClocks.add(tsRefClock) else sessionTsRefClocks.add(tsRefClock)
                        continue
                    }
                    val mediaClk = SdpGrammar.parseMediaClk(value)
                    if (mediaClk != null) {
                        if (section != null) section.mediaClk = mediaClk
                        continue
                    }
                    val keywords = SdpGrammar.parseKeywords(value)
                    if (keywords != null) {
                        if (section != null) section.keywords = keywords
                        continue
                    }
                    val content = SdpGrammar.parseContent(value)
                    if (content != null) {
                        if (section != null) section.content = content
                        continue
                    }
                    val bfcpFloorCtrl = SdpGrammar.parseBfcpFloorCtrl(value)
                    if (bfcpFloorCtrl != null) {
                        if (section != null) section.bfcpFloorCtrl = bfcpFloorCtrl
                        continue
                    }
                    val bfcpConfId = SdpGrammar.parseBfcpConfId(value)
                    if (bfcpConfId != null) {
                        if (section != null) section.bfcpConfId = bfcpConfId
                        continue
                    }
                    val bfcpUserId = SdpGrammar.parseBfcpUserId(value)
                    if (bfcpUserId != null) {
                        if (section != null) section.bfcpUserId = bfcpUserId
                        continue
                    }
                    val bfcpFloorId = SdpGrammar.parseBfcpFloorId(value)
                    if (bfcpFloorId != null) {
                        if (section != null) section.bfcpFloorId = bfcpFloorId
                        continue
                    }
                    // This is the last rule. A value that parseInvalid also rejects is dropped
                    // with no record.
                    val invalid = SdpGrammar.parseInvalid(value)
                    if (invalid != null) {
                        if (section != null) {
                            section.invalid.add(SdpInvalidLine.from(invalid))
                        } else {
                            sessionInvalid.add(SdpInvalidLine.from(invalid))
                        }
                    }
                }

                else -> {
                }
            }
        }

        // the last media section of the produced kind carries the track's msid
        val producerSection = mediaSections.last {
            // Any kind other than Video is matched against "audio" sections. With sections audio,
            // video, video and kind Video, the third section is chosen; if no section of that type
            // exists, last throws NoSuchElementException.
            if (kind == MediaStreamTrackKind.Video) {
                it.mediaLine?.type == "video"
            } else {
                it.mediaLine?.type == "audio"
            }
        }
        // The chosen section must carry an a=msid line, or !! throws here, outside the try.
        val msid = producerSection.msid!!
        val sdpType = offer.type.toString().lowercase(Locale.ROOT)
        // The original offer text is sent unchanged; the parsed sections supply only the msid.
        val description = SdpMessage(PeerRole.PUBLISHER, sdpType, sdp)
        val kindName = kind.toString().lowercase(Locale.ROOT)
        // screenShare is true only when appData holds the Boolean true under that key; the string
        // "true" gives false.
        val screenShare = appData?.get("screenShare") as? Boolean ?: false
        val appDataJson = LinkedHashMap<String, JsonElement>()
        // Keys that are not Strings are skipped, and values whose toJsonElement is null are left
        // out. For example, {"screenShare": true, 1: "x"} becomes {"screenShare":true}.
        for ((key, value) in appData ?: emptyMap<Any?, Any?>()) {
            if (key !is String) continue
            val element = value.toJsonElement()
            if (element != null) {
                appDataJson[key] = element
            }
        }
        val appDataString = JsonObject(appDataJson).toString()
        // Only the first codec is used. Kind Video with a codec named "VP8" gives "video/VP8", and
        // an empty list throws IndexOutOfBoundsException before any request is sent.
        val codecName = codecOptions[0].name
        val mimeType = "$kindName/$codecName"
        // The arguments are positional, so their order must follow the request's constructor;
        // producingTransportId may be null here.
        val request = CreateProducerRequest(
            kindName,
            paused,
            screenShare,
            description,
            msid,
            appDataString,
            mimeType,
            producingTransportId
        )
        try {
            val response = client.signaling.produce(request)
            // A null response is logged and ends the method, so no ProduceCompleted is emitted.
            if (response == null) {
                Logger.error("DorraDorSfuClient: Produce: No response data")
                return
            }
            // A missing description or an unrecognised SDP type throws inside the try, and is
            // logged as a create-producer error.
            val dtlsParams = response.description!!
            session.events.emit(
                SfuEventMessage(
                    SfuMediaEvents.ProduceCompleted(
                        mapOf(
                            "answer" to SessionDescription(
                                RealtimeSfuClient.parseSdpType(dtlsParams.type)!!,
                                dtlsParams.sdp
                            ),
                            "producerId" to response.producer_id
                        )
                    )
                )
            )
        } catch (e: Exception) {
            // The ProduceCompleted map is keyed "answer" and "producerId"; it is emitted only if
            // every step above succeeded.
            Logger.error("DorraDorSfuClient: Create Producer Error", e)
        }
    }

    /**
     * Sends one consume request that covers every given producer on the receive transport. It then
     * joins the server's consumers back to those producers to build the NewConsumerInfo entries,
     * and emits a single ConsumePeerCompleted with the server's answer.
     */
    private suspend fun handleConsumePeer(se: SfuMediaEvents.ConsumePeer) {
        val peerProducers = se.producers
        val consumers = ArrayList<ConsumePeerItem>()
        // producersById keeps each producer for the join below. If two entries share an id, both
        // go into the request, but the map keeps the later one.
        val producersById = LinkedHashMap<ProducerId, PeerProducer>()
        for (pp in peerProducers) {
            val peerId = pp.peerId
            val userData = pp.userData
            val producerId = pp.producerId
            producersById[producerId] = pp
            // The request carries the raw string of the producer id, and the response is keyed by
            // that same string.
            consumers += ConsumePeerItem(peerId, producerId.value, userData)
        }
        try {
            val consumeDetail = client.signaling.consumePeer(
                consumers,
                client.receiveTransport?.let { it.serverId ?: it.label } ?: ""
            )
            // A null response is logged and emits nothing.
            if (consumeDetail == null) {
                Logger.error("DorraDorSfuClient: Consume Peer Response is null")
                return
            }
            // Missing data counts as an empty map, and a completion event is still emitted with no
            // consumer entries.
            val consumersMap = consumeDetail.data?.consumers ?: emptyMap()
            val consumerInfos = LinkedHashMap<ProducerId, NewConsumerInfo>()
            for ((key, value) in consumersMap) {
                // Every key in the response must name a requested producer and have a track;
                // otherwise !! throws, and the catch logs it with no completion event.
                val producer = producersById[ProducerId(key)]!!
                val track = value.track!!
                val consumerId = ConsumerId(value.id)
                // Only the exact kind "video" maps to Video; every other value is treated as
                // Audio.
                val kind = if (producer.kind == "video") MediaStreamTrackKind.Video else MediaStreamTrackKind.Audio
                // Entries are keyed by producer id and kept in the response's order by the
                // LinkedHashMap.
                consumerInfos[ProducerId(key)] = NewConsumerInfo(
                    consumerId,
                    track.trackId,
                    track.streamId,
                    producer.paused,
                    producer.screenShare,
                    kind,
                    producer.userData,
                    producer.peerId,
                    producer.appData
                )
            }
            session.events.emit(
                SfuEventMessage(
                    SfuMediaEvents.ConsumePeerCompleted(
                        SessionDescription(
                            RealtimeSfuClient.parseSdpType(consumeDetail.description!!.type)!!,
                            consumeDetail.description!!.sdp
                        ),
                        consumerInfos
                    )
                )
            )
        } catch (e: Exception) {
            // Only the exception's string is logged here, with no separate throwable argument.
            Logger.error("DorraDorSfuClient: Consume Peer Error: $e")
        }
    }
}
