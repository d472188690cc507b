/*
 * Value types for the parsed lines of an SDP session description: each small data class carries
 * the fields of one line kind, with numbers as Long and optional parts of a line (such as an
 * rtpmap rate or encoding) as nullable values. MediaDescription gathers one m= section. In it, a
 * single-valued field is a nullable var left null until set, and a list-valued field is an
 * ArrayList val that starts empty and is appended to. Every class here is a data class, so each
 * compares and hashes by its fields, with lists compared by content.
 */
package sdp

/** v= */
data class ProtocolVersion(val value: Long)

/** o=<username> <sess-id> <sess-version> <nettype> IP<ipver> <address> */
data class SdpOrigin(val username: String, val sessionId: Long, val sessionVersion: Long, val netType: String, val ipVer: Long, val address: String)

/** t=<start> <stop> */
data class Timing(val start: Long, val stop: Long)

/** c=IN IP<version> <ip> */
data class ConnectionData(val version: Long, val ip: String)

/** b=<type>:<limit> */
data class Bandwidth(val type: String, val limit: String)

/** m=<type> <port> <protocol> <formats> */
data class Media(val port: Long, val type: String, val protocol: String, val formats: String)

/** a=rtpmap:<payload> <codec>[/<rate>[/<encoding>]] */
data class MediaConfig(val payload: Long, val codec: String, val rate: Long?, val encoding: String?)

/** a=fmtp:<payload> <config> */
data class Fmtp(val payload: Long, val config: String)

/** a=rtcp:<port>[ <nettype> IP<ipver> <address>] */
data class SdpRtcp(val port: Long, val netType: String?, val ipVer: Long?, val address: String?)

/** a=rtcp-fb:<payload> trr-int <value> */
data class SdpRtcpfbTrrint(val value: Long, val payload: String)

/** a=rtcp-fb:<payload> <type>[ <subtype>] */
data class SdpRtcpfb(val payload: String, val type: String, val subtype: String?)

/** a=extmap:<value>[/<direction>][ <encrypt-uri>] <uri>[ <config>] */
data class Candidate(val direction: String?, val encryptUri: String?, val uri: String, val config: String?, val value: Long)

/** a=crypto:<id> <suite> <config>[ <session-config>] */
data class SdpCrypto(val id: Long, val suite: String, val config: String, val sessionConfig: String?)

/** a=ptime:<value> */
data class Ptime(val value: Long)

/** a=maxptime:<value> */
data class MaxPtime(val value: Long)

/** a=fingerprint:<type> <hash> */
data class Fingerprint(val type: String, val hash: String)

/** a=candidate: one ICE candidate. */
data class IceCandidate(
    val foundation: String, val component: Long, val transport: String, val priority: Long,
    val ip: String, val port: Long, val type: String, val raddr: String?, val rport: Long?,
    val tcptype: String?, val generation: Long?, val networkId: Long?, val networkCost: Long?
)

/** a=ssrc:<id>[ <attribute>[:<value>]] */
data class Extmap(val id: String, val attribute: String?, val value: String?)

/** a=ssrc-group:<semantics> <ssrcs> */
data class SsrcGroup(val semantics: String, val ssrcs: String)

/** a=msid-semantic: <semantic>[ <token>] */
data class Group(val semantic: String, val token: String)

/** a=group:<type>[ <mids>] */
data class MediaGroup(val type: String, val mids: String)

/** a=sctpmap:<value> */
data class Sctpmap(val value: String)

/** a=rid:<id ...> */
data class SdpRids(val id: String)

/** a=imageattr:<value> */
data class ImageAttr(val value: String)

/** a=simulcast:<value> */
data class Simulcast(val value: String)

/** a=framerate:<value> */
data class Framerate(val value: String)

/** a=source-filter:<value> */
data class StreamInfo(val value: String)

/** a=sctp-port:<value> */
data class SctpPort(val value: Long)

/** a=max-message-size:<value> */
data class MaxMessageSize(val value: Long)

/** a=ts-refclk:<value> */
data class TsRefClock(val value: String)

/** a=mediaclk:<value> */
data class MediaClock(val value: String)

/** a=floorid:<id> mstrm:<stream> */
data class GroupAttr(val id: String, val stream: String)

/** Any other a= line, kept as written. */
data class Attribute(val value: String) {
    // The factory sits in the companion so callers can write Attribute.from(text) without an
    // instance. Equality, hashing and copy still use only value, just as for a directly
    // constructed Attribute.
    companion object {
        /**
         * Wraps the text unchanged, with no trimming, prefix stripping or checks. An empty or
         * blank string gives an Attribute holding exactly that, and two calls with equal text give
         * equal Attributes. For example, from("x-custom:1") has value "x-custom:1" and equals
         * Attribute("x-custom:1").
         */
        fun from(value: String): Attribute = Attribute(value)
    }
}

/**
 * One m= section: its m= line in [media], its mid and msid, and every line type a session can
 * hold, in the same fields as [SessionDescription2].
 */
data class MediaDescription(
    var media: Media? = null,
    var mid: String? = null,
    var msid: String? = null,
    var version: ProtocolVersion? = null,
    var origin: SdpOrigin? = null,
    var sessionName: String? = null,
    var sessionInfo: String? = null,
    var uri: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var zone: String? = null,
    var repeats: String? = null,
    var timing: Timing? = null,
    var connection: ConnectionData? = null,
    val bandwidths: ArrayList<Bandwidth> = ArrayList(),
    val rtpMaps: ArrayList<MediaConfig> = ArrayList(),
    val fmtps: ArrayList<Fmtp> = ArrayList(),
    var control: String? = null,
    var rtcp: SdpRtcp? = null,
    val rtcpFbTrrInt: ArrayList<SdpRtcpfbTrrint> = ArrayList(),
    val rtcpFb: ArrayList<SdpRtcpfb> = ArrayList(),
    val candidates: ArrayList<Candidate> = ArrayList(),
    var plainAttr: String? = null,
    val ssrcAttrs: ArrayList<SdpCrypto> = ArrayList(),
    var setup: String? = null,
    var connectionAttr: String? = null,
    var ptime: Ptime? = null,
    var maxPtime: MaxPtime? = null,
    var flagA: String? = null,
    var flagB: String? = null,
    var iceUfrag: String? = null,
    var icePwd: String? = null,
    var fingerprint: Fingerprint? = null,
    val iceCandidates: ArrayList<IceCandidate> = ArrayList(),
    var flagC: String? = null,
    var remoteCandidates: String? = null,
    var iceOptions: String? = null,
    val extmaps: ArrayList<Extmap> = ArrayList(),
    val msids: ArrayList<SsrcGroup> = ArrayList(),
    var group: Group? = null,
    val cryptos: ArrayList<MediaGroup> = ArrayList(),
    var flagD: String? = null,
    var flagE: String? = null,
    var sctpmap: Sctpmap? = null,
    var googleFlag: String? = null,
    val rids: ArrayList<SdpRids> = ArrayList(),
    val imageAttrs: ArrayList<ImageAttr> = ArrayList(),
    var simulcast: Simulcast? = null,
    var simulcastDesc: String? = null,
    var frameRate: Framerate? = null,
    var streamInfo: StreamInfo? = null,
    var flagF: String? = null,
    var label: String? = null,
    var sctpPort: SctpPort? = null,
    var maxMessageSize: MaxMessageSize? = null,
    val tsRefClocks: ArrayList<TsRefClock> = ArrayList(),
    var mediaClock: MediaClock? = null,
    var keywds: String? = null,
    var content: String? = null,
    var flagG: String? = null,
    var flagH: String? = null,
    var flagI: String? = null,
    var groupAttr: GroupAttr? = null,
    val attributes: ArrayList<Attribute> = ArrayList()
)
