/*
 * Pairs each SDP line form with a reader and a writer. The vals are precompiled patterns. The
 * helper functions compile their pattern on each call and return the captured text or a small
 * wrapper. The format functions rebuild a line from a parsed object. Each field a writer appends
 * only when non-null lines up with an optional group of the matching pattern, in the same order.
 */
package sdp

/**
 * Line patterns of SessionDescription2 and the writers that turn each parsed value back into the
 * text its pattern reads. Every pattern is matched against the whole value (after "x="), and each
 * a= form starts with its own attribute name, so a written line is read back by the pattern that
 * produced it.
 */
object SdpSyntax {
    val version = Regex("(\\d+)")
    val origin = Regex("(\\S*) (\\d+) (\\d+) (\\S*) IP(\\d) (\\S*)")
    val sessionName = Regex("(.*)")
    val sessionInfo = Regex("(.*)")
    val uri = Regex("(.*)")
    val email = Regex("(.*)")
    val phone = Regex("(.*)")
    val zone = Regex("(.*)")
    val repeats = Regex("(.*)")
    val timing = Regex("(\\d+) (\\d+)")
    /**
     * Example: "audio 9 UDP/TLS/RTP/SAVPF 111 0" gives type audio, port 9, the protocol (word
     * characters and slashes only) and "111 0" as the payload text. Without payloads the fourth
     * group stays unmatched.
     */
    val media = Regex("(\\w+) (\\d+) ([\\w/]+)(?: (.*))?")
    val connection = Regex("IN IP(\\d) (\\S+)")
    /**
     * Only these five types are read. "AS:512" gives type AS and limit 512.
     */
    val bandwidth = Regex("(TIAS|AS|CT|RR|RS):(\\d+)")

    /**
     * Example: "rtpmap:111 opus/48000/2" gives payload 111, codec opus, rate 48000 and encoding 2.
     * An encoding can only follow a rate.
     */
    val rtpmap = Regex("rtpmap:(\\d+) ([\\w\\-.]+)(?:/(\\d+)(?:/(\\S+))?)?")
    val fmtp = Regex("fmtp:(\\d+) (.*)")
    val control = Regex("control:(.*)")
    val rtcp = Regex("rtcp:(\\d+)(?: (\\S+) IP(\\d) (\\S+))?")
    /**
     * A line such as "rtcp-fb:* trr-int 100" also fits rtcpFb below, as type trr-int with subtype
     * 100, so both patterns accept it.
     */
    val rtcpFbTrrint = Regex("rtcp-fb:(\\*|\\d+) trr-int (\\d+)")
    val rtcpFb = Regex("rtcp-fb:(\\*|\\d+) ([\\w-]+)(?: (\\S+))?")
    /** a=extmap (read into [Candidate]). */
    val candidate = Regex("extmap:(\\d+)(?:/(\\w+))?(?: (urn:ietf:params:rtp-hdrext:encrypt))? (\\S*)(?: (\\S*))?")
    val plainAttr = Regex("(extmap-allow-mixed)")
    /** a=crypto (read into [SdpCrypto]). */
    val ssrc = Regex("crypto:(\\d+) ([\\w_]+) (\\S+)(?: (\\S+))?")
    val setup = Regex("setup:(\\w+)")
    val connectionAttr = Regex("connection:(new|existing)")
    val mid = Regex("mid:(\\S+)")
    val msid = Regex("msid:(.*)")
    val ptime = Regex("ptime:(\\d+)")
    val maxPtime = Regex("maxptime:(\\d+)")
    val flagA = Regex("(sendrecv|recvonly|sendonly|inactive)")
    val flagB = Regex("(ice-lite)")
    val iceUfrag = Regex("ice-ufrag:(\\S+)")
    val icePwd = Regex("ice-pwd:(\\S+)")
    val fingerprint = Regex("fingerprint:(\\S+) (\\S+)")
    /**
     * Optional parts are read only in this order: raddr with rport, tcptype, generation,
     * network-id, network-cost. Their numbers may be empty.
     */
    val iceCandidate = Regex("candidate:(\\S+) (\\d+) (\\S+) (\\d+) (\\S+) (\\d+) typ (\\S+)(?: raddr (\\S*) rport (\\d*))?(?: tcptype (\\S*))?(?: generation (\\d*))?(?: network-id (\\d*))?(?: network-cost (\\d*))?")
    val plainB = Regex("(end-of-candidates)")
    val remoteCandidates = Regex("remote-candidates:(.+)")
    val iceOptions = Regex("ice-options:(.+)")
    /** a=ssrc (read into [Extmap]). */
    val extmap = Regex("ssrc:(\\d+)(?: ([\\w-]+)(?::(.*))?)?")
    /** a=ssrc-group (read into [SsrcGroup]). */
    val msidPair = Regex("ssrc-group:(\\S+) (.*)")
    /** a=msid-semantic (read into [Group]). */
    val group = Regex("msid-semantic: ?(\\w+)(?: (\\S+))?")
    /** a=group (read into [MediaGroup]). */
    val crypto = Regex("group:(\\S+)(?: (.*))?")
    val flagD = Regex("(rtcp-mux)")
    val flagE = Regex("(rtcp-rsize)")
    val sctpmap = Regex("sctpmap:(.+)")
    val googleFlag = Regex("x-google-flag:(\\S+)")
    val rid = Regex("rid:(.+)")

    /**
     * Gives the first capture group, or null when the whole value does not fit the pattern.
     */
    private fun one(r: Regex, value: String): String? = r.matchEntire(value)?.groupValues?.get(1)

    fun imageAttr(value: String): ImageAttr? = one(Regex("imageattr:(.+)"), value)?.let { ImageAttr(it) }
    /**
     * The \S after the colon keeps this form and simulcastDesc apart: "simulcast:send 1" fits only
     * here, "simulcast: send 1" only there.
     */
    fun simulcast(value: String): Simulcast? = one(Regex("simulcast:(\\S.*)"), value)?.let { Simulcast(it) }
    /** The older draft's form, with a space after the colon; the space is kept in the value. */
    fun simulcastDesc(value: String): String? = one(Regex("simulcast:( .+)"), value)
    fun frameRate(value: String): Framerate? = one(Regex("framerate:(.+)"), value)?.let { Framerate(it) }
    fun streamInfo(value: String): StreamInfo? = one(Regex("source-filter:(.+)"), value)?.let { StreamInfo(it) }
    fun flagF(value: String): String? = one(Regex("(bundle-only)"), value)
    fun label(value: String): String? = one(Regex("label:(.+)"), value)
    fun sctpPort(value: String): SctpPort? = one(Regex("sctp-port:(\\d+)"), value)?.let { SctpPort(it.toLong()) }
    fun maxMessageSize(value: String): MaxMessageSize? = one(Regex("max-message-size:(\\d+)"), value)?.let { MaxMessageSize(it.toLong()) }
    fun tsRefClock(value: String): TsRefClock? = one(Regex("ts-refclk:(.+)"), value)?.let { TsRefClock(it) }
    fun mediaClock(value: String): MediaClock? = one(Regex("mediaclk:(.+)"), value)?.let { MediaClock(it) }
    fun keywds(value: String): String? = one(Regex("keywds:(.+)"), value)
    fun content(value: String): String? = one(Regex("content:(.+)"), value)
    /**
     * These three capture the attribute name too, so "floorctrl:c-s" comes back whole, not as
     * "c-s".
     */
    fun flagG(value: String): String? = one(Regex("(floorctrl:.+)"), value)
    fun flagH(value: String): String? = one(Regex("(confid:.+)"), value)
    fun flagI(value: String): String? = one(Regex("(userid:.+)"), value)
    fun groupAttr(value: String): GroupAttr? = Regex("floorid:(\\S+) mstrm:(\\S+)").matchEntire(value)?.let { GroupAttr(it.groupValues[1], it.groupValues[2]) }
    /** Any other attribute, kept whole. */
    fun attribute(value: String): String? = value

    fun formatOrigin(o: SdpOrigin) = "${o.username} ${o.sessionId} ${o.sessionVersion} ${o.netType} IP${o.ipVer} ${o.address}"
    fun formatTiming(t: Timing) = "${t.start} ${t.stop}"
    fun formatConnection(c: ConnectionData) = "IN IP${c.version} ${c.ip}"
    fun formatBandwidth(b: Bandwidth) = "${b.type}:${b.limit}"
    /**
     * A null rate leaves out the encoding as well, matching the pattern, where an encoding only
     * follows a rate. Payload 111, opus, 48000, 2 writes "rtpmap:111 opus/48000/2".
     */
    fun formatRtpMap(r: MediaConfig) = "rtpmap:${r.payload} ${r.codec}" + (r.rate?.let { "/$it" + (r.encoding?.let { e -> "/$e" } ?: "") } ?: "")
    fun formatFmtp(f: Fmtp) = "fmtp:${f.payload} ${f.config}"
    fun formatRtcp(r: SdpRtcp) = "rtcp:${r.port}" + (r.netType?.let { " $it IP${r.ipVer} ${r.address}" } ?: "")
    fun formatRtcpFbTrrint(r: SdpRtcpfbTrrint) = "rtcp-fb:${r.payload} trr-int ${r.value}"
    fun formatRtcpFb(r: SdpRtcpfb) = "rtcp-fb:${r.payload} ${r.type}" + (r.subtype?.let { " $it" } ?: "")
    fun formatCandidate(e: Candidate) = "extmap:${e.value}" + (e.direction?.let { "/$it" } ?: "") + (e.encryptUri?.let { " $it" } ?: "") + " ${e.uri}" + (e.config?.let { " $it" } ?: "")
    fun formatSsrc(c: SdpCrypto) = "crypto:${c.id} ${c.suite} ${c.config}" + (c.sessionConfig?.let { " $it" } ?: "")
    fun formatFingerprint(f: Fingerprint) = "fingerprint:${f.type} ${f.hash}"
    fun formatIceCandidate(c: IceCandidate) = buildString {
        append("candidate:${c.foundation} ${c.component} ${c.transport} ${c.priority} ${c.ip} ${c.port} typ ${c.type}")
        // With raddr set and rport null, " rport " is written with no number, which the pattern's
        // (\d*) still reads back.
        c.raddr?.let { append(" raddr $it rport ${c.rport ?: ""}") }
        c.tcptype?.let { append(" tcptype $it") }
        c.generation?.let { append(" generation $it") }
        c.networkId?.let { append(" network-id $it") }
        c.networkCost?.let { append(" network-cost $it") }
    }
    /**
     * The ":value" part is written only inside a present attribute. Id 1234, attribute cname and
     * value abc write "ssrc:1234 cname:abc", which reads back the same.
     */
    fun formatExtmap(s: Extmap) = "ssrc:${s.id}" + (s.attribute?.let { " $it" + (s.value?.let { v -> ":$v" } ?: "") } ?: "")
    fun formatMsid(g: SsrcGroup) = "ssrc-group:${g.semantics} ${g.ssrcs}"
    /**
     * The space after the colon is always written, which the pattern's optional space accepts. An
     * empty token is left off.
     */
    fun formatGroup(g: Group) = "msid-semantic: ${g.semantic}" + (if (g.token.isNotEmpty()) " ${g.token}" else "")
    fun formatCrypto(g: MediaGroup) = "group:${g.type}" + (if (g.mids.isNotEmpty()) " ${g.mids}" else "")
    fun formatStream(s: StreamInfo) = "source-filter:${s.value}"
    fun formatGroupAttr(g: GroupAttr) = "floorid:${g.id} mstrm:${g.stream}"
}
