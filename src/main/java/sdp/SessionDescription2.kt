/*
 * Parses SDP text into typed fields and can write those fields back out as SDP. The constructor
 * splits the text into CRLF lines and routes each one by its type letter. Until the first "m="
 * line a value is stored on the session; after that it goes to the newest MediaDescription in
 * mediaDescriptions, so the result depends on line order. Attribute lines go through a fixed chain
 * of SdpSyntax matchers, and the first match decides the field. toSdp writes the session block and
 * then each section in a fixed field order, and equals and hashCode combine the session fields
 * with the section list.
 */
package sdp

import text.SdpText

/**
 * Parsed SDP: session-level fields first, then one entry per "m=" section in [mediaDescriptions].
 */
class SessionDescription2(sdp: String) {
    /**
     * Starts at ProtocolVersion(0) rather than null, so toSdp emits "v=0" even for input without a
     * "v=" line. A "v=" line seen after an "m=" line goes to that section and leaves this default
     * untouched.
     */
    var version:        ProtocolVersion?        = ProtocolVersion(0)
    /**
     * Each nullable single-value field keeps the last accepted line in its scope: a second "o="
     * before any "m=" replaces the first. Null means no line was accepted, and toSdp then writes
     * nothing for the field.
     */
    var origin:         SdpOrigin?              = null
    var sessionName:    String?                 = null
    var sessionInfo:    String?                 = null
    var uri:            String?                 = null
    var email:          String?                 = null
    var phone:          String?                 = null
    var zone:           String?                 = null
    var repeats:        String?                 = null
    var timing:         Timing?                 = null
    var connection:     ConnectionData?         = null

    /**
     * List fields collect every accepted line of their kind in input order, so repeated "b=" lines
     * or repeated attributes are all kept and written back in that order.
     */
    val bandwidths      = ArrayList<Bandwidth>()
    val rtpMaps         = ArrayList<MediaConfig>()
    val fmtps           = ArrayList<Fmtp>()
    var control:        String?                 = null
    var rtcp:           SdpRtcp?                = null
    val rtcpFbTrrInt    = ArrayList<SdpRtcpfbTrrint>()
    val rtcpFb          = ArrayList<SdpRtcpfb>()
    val candidates      = ArrayList<Candidate>()
    /**
     * plainAttr and the flag fields hold only the matcher's first capture, and toSdp writes them
     * as "a=" followed by that text with no name added. Whatever the pattern captured is therefore
     * all that comes back out.
     */
    var plainAttr:      String?                 = null
    val ssrcAttrs       = ArrayList<SdpCrypto>()
    var setup:          String?                 = null
    var connectionAttr: String?                 = null
    var ptime:          Ptime?                  = null
    var maxPtime:       MaxPtime?       = null
    var flagA:          String?                 = null
    var flagB:          String?                 = null
    var iceUfrag:       String?                 = null
    var icePwd:         String?                 = null
    var fingerprint:    Fingerprint?              = null
    val iceCandidates   = ArrayList<IceCandidate>()
    var flagC:          String?                 = null
    var remoteCandidates: String?              = null
    var iceOptions:     String?                 = null
    val extmaps         = ArrayList<Extmap>()
    val msids           = ArrayList<SsrcGroup>()
    var group:          Group?                  = null
    val cryptos         = ArrayList<MediaGroup>()
    var flagD:          String?                 = null
    var flagE:          String?                 = null
    var sctpmap:        Sctpmap?             = null
    var googleFlag:     String?                 = null
    val rids            = ArrayList<SdpRids>()
    val imageAttrs      = ArrayList<ImageAttr>()
    var simulcast:      Simulcast?              = null
    var simulcastDesc:        String?                 = null
    var frameRate:      Framerate?                 = null
    var streamInfo:     StreamInfo?             = null
    var flagF:          String?                 = null
    var label:          String?                 = null
    var sctpPort:       SctpPort?               = null
    var maxMessageSize: MaxMessageSize?                 = null
    val tsRefClocks     = ArrayList<TsRefClock>()
    var mediaClock:     MediaClock?             = null
    var keywds:         String?                 = null
    var content:        String?                 = null
    var flagG:          String?                 = null
    var flagH:          String?                 = null
    var flagI:          String?                 = null
    var groupAttr:      GroupAttr?              = null
    /**
     * Holds attribute lines that no specific form in the chain accepted. toSdp writes them
     * verbatim after "a=" at the end of their scope.
     */
    val attributes      = ArrayList<Attribute>()

    /**
     * Sections appear in input order, and each accepted "m=" line appends one. The property is a
     * var, so callers can replace the whole list, but toSdp needs media set on every entry.
     */
    var mediaDescriptions = ArrayList<MediaDescription>()

    /**
     * All parsing happens here. The constructor either fills the fields or throws
     * IllegalArgumentException; there is no separate parse call.
     */
    init {
        // Splits on CRLF only and drops empty pieces, so blank lines and the empty piece after a
        // final CRLF vanish. limit = 0 places no cap on the number of pieces. Example:
        // "v=0\r\ns=-\r\n" gives ["v=0", "s=-"].
        val lines = sdp.split(*arrayOf("\r\n"), limit = 0).filter { it.isNotEmpty() }
        // An empty string, or text made only of CRLFs, leaves no lines and is rejected here.
        if (lines.isEmpty()) throw IllegalArgumentException("Invalid empty SDP")

        for (line in lines) {
            // A single malformed line such as "x" or "v:0" aborts the whole parse. The constructor
            // throws, so no partly filled object reaches the caller.
            if (line.length < 2 || line[1] != '=') throw IllegalArgumentException("Invalid SDP line")
            // Letters with no branch below, for example 'k', match nothing in the when and are
            // ignored without error.
            val type = line[0]
            // value is everything after "=" and may be empty. Each branch tests it with
            // matchEntire, so the whole value must fit the pattern, and a value that does not is
            // dropped silently. Any toLong on a capture throws NumberFormatException if the
            // captured text is not a valid Long, for example a number past Long.MAX_VALUE.
            val value = line.substring(2)
            // Lines after an "m=" line belong to that media section
            val last = mediaDescriptions.lastOrNull()
            // Only an "m=" line creates a section: it appends a new MediaDescription with media
            // set, and that section becomes last for the lines that follow. If an "m=" value fails
            // its pattern, nothing is appended, so the lines after it attach to the previous
            // section, or to the session if there is none yet.
            when (type) {
                'v' -> { SdpSyntax.version.matchEntire(value)?.groupValues?.get(1)?.let { ProtocolVersion(it.toLong()) }?.also { if (last != null) last.version = it else version = it } }
                'o' -> { SdpSyntax.origin.matchEntire(value)?.let { SdpOrigin(it.groupValues[1], it.groupValues[2].toLong(), it.groupValues[3].toLong(), it.groupValues[4], it.groupValues[5].toLong(), it.groupValues[6]) }?.also { if (last != null) last.origin = it else origin = it } }
                's' -> { SdpSyntax.sessionName.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.sessionName = it else sessionName = it } }
                'i' -> { SdpSyntax.sessionInfo.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.sessionInfo = it else sessionInfo = it } }
                'u' -> { SdpSyntax.uri.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.uri = it else uri = it } }
                'e' -> { SdpSyntax.email.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.email = it else email = it } }
                'p' -> { SdpSyntax.phone.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.phone = it else phone = it } }
                'z' -> { SdpSyntax.zone.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.zone = it else zone = it } }
                'r' -> { SdpSyntax.repeats.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.repeats = it else repeats = it } }
                't' -> { SdpSyntax.timing.matchEntire(value)?.let { Timing(it.groupValues[1].toLong(), it.groupValues[2].toLong()) }?.also { if (last != null) last.timing = it else timing = it } }
                'm' -> SdpSyntax.media.matchEntire(value)?.let { Media(it.groupValues[2].toLong(), it.groupValues[1], it.groupValues[3], it.groupValues[4]) }?.let { MediaDescription().apply { media = it }.also { mediaDescriptions.add(it) } }
                'c' -> SdpSyntax.connection.matchEntire(value)?.let { ConnectionData(it.groupValues[1].toLong(), it.groupValues[2]) }?.also { if (last != null) last.connection = it else connection = it }
                'b' -> SdpSyntax.bandwidth.matchEntire(value)?.let { Bandwidth(it.groupValues[1], it.groupValues[2]) }?.also { if (last != null) { last.bandwidths.add(it) } else bandwidths.add(it) }
                // The first attribute form that matches wins
                'a' -> run a@{
                    // Each attribute form is tried in turn, and return@a leaves the labelled run
                    // as soon as one matches, so an accepted value is never offered to later
                    // forms. Capture 1 must parse as a Long. last?.rtpMaps ?: rtpMaps picks the
                    // section's list when a section exists, the same routing the if/else forms
                    // below spell out.
                    SdpSyntax.rtpmap.matchEntire(value)?.let { MediaConfig(it.groupValues[1].toLong(), it.groupValues[2], SdpText.optionalLong(it.groupValues[3]), SdpText.unquote(it.groupValues[4])) }?.also { (last?.rtpMaps ?: rtpMaps).add(it); return@a }
                    // Capture 1 must parse as a Long, and capture 2 is kept as raw text in the
                    // Fmtp.
                    SdpSyntax.fmtp.matchEntire(value)?.let { Fmtp(it.groupValues[1].toLong(), it.groupValues[2]) }?.also { (last?.fmtps ?: fmtps).add(it); return@a }
                    // A later matching control line in the same scope overwrites the earlier one,
                    // as happens for the other single-valued fields in this chain.
                    SdpSyntax.control.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.control = it else control = it; return@a }
                    // Only capture 1 goes through toLong here. Captures 2 to 4 go through SdpText
                    // helpers instead.
                    SdpSyntax.rtcp.matchEntire(value)?.let { SdpRtcp(it.groupValues[1].toLong(), SdpText.unquote(it.groupValues[2]), SdpText.optionalLong(it.groupValues[3]), SdpText.unquote(it.groupValues[4])) }?.also { if (last != null) last.rtcp = it else rtcp = it; return@a }
                    // This trrint form is tried before rtcpFb. If rtcpFb's pattern also accepts
                    // these lines, swapping the two moves them into rtcpFb. The constructor
                    // takes capture 2 as its first argument and capture 1 as its second.
                    SdpSyntax.rtcpFbTrrint.matchEntire(value)?.let { SdpRtcpfbTrrint(it.groupValues[2].toLong(), it.groupValues[1]) }?.also { if (last != null) last.rtcpFbTrrInt.add(it) else rtcpFbTrrInt.add(it); return@a }
                    // Reached only for values the trrint form above rejected. Captures 1 and 2 are
                    // stored as text and capture 3 after SdpText.unquote.
                    SdpSyntax.rtcpFb.matchEntire(value)?.let { SdpRtcpfb(it.groupValues[1], it.groupValues[2], SdpText.unquote(it.groupValues[3])) }?.also { if (last != null) last.rtcpFb.add(it) else rtcpFb.add(it); return@a }
                    // The Long comes from capture 1 but is passed last to Candidate, after
                    // captures 2 to 5. Captures 2, 3 and 5 are unquoted, and capture 4 is passed
                    // as is.
                    SdpSyntax.candidate.matchEntire(value)?.let { Candidate(SdpText.unquote(it.groupValues[2]), SdpText.unquote(it.groupValues[3]), it.groupValues[4], SdpText.unquote(it.groupValues[5]), it.groupValues[1].toLong()) }?.also { (last?.candidates ?: candidates).add(it); return@a }
                    // Single-valued: if several values match this form in one scope, only the last
                    // one is kept and written back.
                    SdpSyntax.plainAttr.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.plainAttr = it else plainAttr = it; return@a }
                    // Builds an SdpCrypto from capture 1 as a Long plus three text captures, the
                    // last of them unquoted. It is appended to ssrcAttrs, which toSdp writes with
                    // formatSsrc.
                    SdpSyntax.ssrc.matchEntire(value)?.let { SdpCrypto(it.groupValues[1].toLong(), it.groupValues[2], it.groupValues[3], SdpText.unquote(it.groupValues[4])) }?.also { if (last != null) last.ssrcAttrs.add(it) else ssrcAttrs.add(it); return@a }
                    // toSdp puts "a=setup:" in front of the stored capture, so a stored "actpass"
                    // comes back as "a=setup:actpass".
                    SdpSyntax.setup.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.setup = it else setup = it; return@a }
                    SdpSyntax.connectionAttr.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.connectionAttr = it else connectionAttr = it; return@a }
                    // mid has no session-level field. Before the first "m=" line last is null, so
                    // the ?. call skips the assignment. return@a still runs, so the line is
                    // consumed without being stored.
                    SdpSyntax.mid.matchEntire(value)?.groupValues?.get(1)?.also { last?.mid = it; return@a }
                    // Same as mid: at session level a matching msid value is swallowed here, so it
                    // never reaches the attributes fallback.
                    SdpSyntax.msid.matchEntire(value)?.groupValues?.get(1)?.also { last?.msid = it; return@a }
                    // Capture 1 must parse as a Long. toSdp writes the wrapped value back after
                    // "a=ptime:", and maxPtime below works the same way with "a=maxptime:".
                    SdpSyntax.ptime.matchEntire(value)?.let { Ptime(it.groupValues[1].toLong()) }?.also { if (last != null) last.ptime = it else ptime = it; return@a }
                    SdpSyntax.maxPtime.matchEntire(value)?.let { MaxPtime(it.groupValues[1].toLong()) }?.also { if (last != null) last.maxPtime = it else maxPtime = it; return@a }
                    // flagA and flagB keep their capture as is. toSdp writes it directly after
                    // "a=", so the capture is the whole written attribute.
                    SdpSyntax.flagA.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.flagA = it else flagA = it; return@a }
                    SdpSyntax.flagB.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.flagB = it else flagB = it; return@a }
                    // Stored per scope: a section with its own ice-ufrag line keeps it. Sections
                    // without one keep a null field and are not given the session value.
                    SdpSyntax.iceUfrag.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.iceUfrag = it else iceUfrag = it; return@a }
                    SdpSyntax.icePwd.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.icePwd = it else icePwd = it; return@a }
                    // Both captures are kept as text in Fingerprint, and toSdp rebuilds the line
                    // with formatFingerprint.
                    SdpSyntax.fingerprint.matchEntire(value)?.let { Fingerprint(it.groupValues[1], it.groupValues[2]) }?.also { if (last != null) last.fingerprint = it else fingerprint = it; return@a }
                    // Captures 2, 4 and 6 go through toLong and must be valid Longs. Captures 9,
                    // 11, 12 and 13 go through SdpText.optionalLong, and 8 and 10 through unquote.
                    // The thirteen captures reach the constructor in capture order, unlike
                    // Candidate above.
                    SdpSyntax.iceCandidate.matchEntire(value)?.let { IceCandidate(it.groupValues[1], it.groupValues[2].toLong(), it.groupValues[3], it.groupValues[4].toLong(), it.groupValues[5], it.groupValues[6].toLong(), it.groupValues[7], SdpText.unquote(it.groupValues[8]), SdpText.optionalLong(it.groupValues[9]), SdpText.unquote(it.groupValues[10]), SdpText.optionalLong(it.groupValues[11]), SdpText.optionalLong(it.groupValues[12]), SdpText.optionalLong(it.groupValues[13])) }?.also { if (last != null) last.iceCandidates.add(it) else iceCandidates.add(it); return@a }
                    // The plainB pattern fills flagC. toSdp writes it after "a=" between the ICE
                    // candidates and remote-candidates.
                    SdpSyntax.plainB.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.flagC = it else flagC = it; return@a }
                    SdpSyntax.remoteCandidates.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.remoteCandidates = it else remoteCandidates = it; return@a }
                    SdpSyntax.iceOptions.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.iceOptions = it else iceOptions = it; return@a }
                    // Capture 1 is kept as text and captures 2 and 3 are unquoted. A list field,
                    // so every matching line in a scope is kept.
                    SdpSyntax.extmap.matchEntire(value)?.let { Extmap(it.groupValues[1], SdpText.unquote(it.groupValues[2]), SdpText.unquote(it.groupValues[3])) }?.also { (last?.extmaps ?: extmaps).add(it); return@a }
                    // Each match becomes an SsrcGroup appended to msids, which toSdp writes with
                    // formatMsid.
                    SdpSyntax.msidPair.matchEntire(value)?.let { SsrcGroup(it.groupValues[1], it.groupValues[2]) }?.also { if (last != null) last.msids.add(it) else msids.add(it); return@a }
                    // group holds one value per scope, while the crypto form below appends to a
                    // list, so repeated crypto lines survive and repeated group lines do not.
                    SdpSyntax.group.matchEntire(value)?.let { Group(it.groupValues[1], it.groupValues[2]) }?.also { if (last != null) last.group = it else group = it; return@a }
                    SdpSyntax.crypto.matchEntire(value)?.let { MediaGroup(it.groupValues[1], it.groupValues[2]) }?.also { if (last != null) last.cryptos.add(it) else cryptos.add(it); return@a }
                    SdpSyntax.flagD.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.flagD = it else flagD = it; return@a }
                    SdpSyntax.flagE.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.flagE = it else flagE = it; return@a }
                    // Only capture 1 is kept. toSdp writes it back after "a=sctpmap:".
                    SdpSyntax.sctpmap.matchEntire(value)?.let { Sctpmap(it.groupValues[1]) }?.also { if (last != null) last.sctpmap = it else sctpmap = it; return@a }
                    SdpSyntax.googleFlag.matchEntire(value)?.groupValues?.get(1)?.also { if (last != null) last.googleFlag = it else googleFlag = it; return@a }
                    // Only capture 1 is kept, as SdpRids. toSdp writes "a=rid:" followed by its
                    // id.
                    SdpSyntax.rid.matchEntire(value)?.let { SdpRids(it.groupValues[1]) }?.also { (last?.rids ?: rids).add(it); return@a }
                    // From here on the matchers are SdpSyntax functions that take the value
                    // directly and return the parsed object, or null. Null means no match, and the
                    // chain moves on.
                    SdpSyntax.imageAttr(value)?.also { if (last != null) last.imageAttrs.add(it) else imageAttrs.add(it); return@a }
                    // simulcast is tried before simulcastDesc. toSdp writes both with the
                    // "a=simulcast:" prefix, so on a re-parse both lines meet this matcher first.
                    SdpSyntax.simulcast(value)?.also { if (last != null) last.simulcast = it else simulcast = it; return@a }
                    SdpSyntax.simulcastDesc(value)?.also { if (last != null) last.simulcastDesc = it else simulcastDesc = it; return@a }
                    SdpSyntax.frameRate(value)?.also { if (last != null) last.frameRate = it else frameRate = it; return@a }
                    SdpSyntax.streamInfo(value)?.also { if (last != null) last.streamInfo = it else streamInfo = it; return@a }
                    SdpSyntax.flagF(value)?.also { if (last != null) last.flagF = it else flagF = it; return@a }
                    SdpSyntax.label(value)?.also { if (last != null) last.label = it else label = it; return@a }
                    SdpSyntax.sctpPort(value)?.also { if (last != null) last.sctpPort = it else sctpPort = it; return@a }
                    SdpSyntax.maxMessageSize(value)?.also { if (last != null) last.maxMessageSize = it else maxMessageSize = it; return@a }
                    // A list: each match is appended, and toSdp writes one "a=ts-refclk:" line per
                    // entry.
                    SdpSyntax.tsRefClock(value)?.also { if (last != null) last.tsRefClocks.add(it) else tsRefClocks.add(it); return@a }
                    SdpSyntax.mediaClock(value)?.also { if (last != null) last.mediaClock = it else mediaClock = it; return@a }
                    SdpSyntax.keywds(value)?.also { if (last != null) last.keywds = it else keywds = it; return@a }
                    SdpSyntax.content(value)?.also { if (last != null) last.content = it else content = it; return@a }
                    SdpSyntax.flagG(value)?.also { if (last != null) last.flagG = it else flagG = it; return@a }
                    SdpSyntax.flagH(value)?.also { if (last != null) last.flagH = it else flagH = it; return@a }
                    SdpSyntax.flagI(value)?.also { if (last != null) last.flagI = it else flagI = it; return@a }
                    SdpSyntax.groupAttr(value)?.also { if (last != null) last.groupAttr = it else groupAttr = it; return@a }
                    // The last form and the only one without return@a, since nothing follows it.
                    // If attribute also returns null, the line is dropped. A match is wrapped in
                    // Attribute and appended to its scope's list.
                    SdpSyntax.attribute(value)?.also { if (last != null) last.attributes.add(Attribute(it)) else attributes.add(Attribute(it)) }
                }
            }
        }
    }

    /**
     * Builds the text from the fields alone: session fields first, in the order below, then each
     * section opened by its "m=" line. Output order follows this method, not the input, so an
     * "a=ptime" line read before "a=rtpmap" comes out after it. Null fields and empty lists emit
     * nothing.
     */
    fun toSdp(): String {
        // Collects one entry per output line, without separators. The separators are added by the
        // join at the end.
        val b = ArrayList<String>()
        // Version comes first, so with the default ProtocolVersion(0) the output starts with
        // "v=0".
        version?.also { b.add("v=${it.value}") }
        origin?.also { b.add("o=${SdpSyntax.formatOrigin(it)}") }
        sessionName?.also { b.add("s=${it}") }
        sessionInfo?.also { b.add("i=${it}") }
        uri?.also { b.add("u=${it}") }
        email?.also { b.add("e=${it}") }
        phone?.also { b.add("p=${it}") }
        zone?.also { b.add("z=${it}") }
        repeats?.also { b.add("r=${it}") }
        timing?.also { b.add("t=${SdpSyntax.formatTiming(it)}") }
        connection?.also { b.add("c=${SdpSyntax.formatConnection(it)}") }
        // List fields emit one line per element, in list order.
        for (it in bandwidths) b.add("b=${SdpSyntax.formatBandwidth(it)}")
        for (it in rtpMaps) b.add("a=${SdpSyntax.formatRtpMap(it)}")
        for (it in fmtps) b.add("a=${SdpSyntax.formatFmtp(it)}")
        // Fields with a fixed attribute name get their "a=name:" prefix here. plainAttr and the
        // flag fields get only "a=".
        control?.also { b.add("a=control:${it}") }
        rtcp?.also { b.add("a=${SdpSyntax.formatRtcp(it)}") }
        for (it in rtcpFbTrrInt) b.add("a=${SdpSyntax.formatRtcpFbTrrint(it)}")
        for (it in rtcpFb) b.add("a=${SdpSyntax.formatRtcpFb(it)}")
        for (it in candidates) b.add("a=${SdpSyntax.formatCandidate(it)}")
        plainAttr?.also { b.add("a=${it}") }
        for (it in ssrcAttrs) b.add("a=${SdpSyntax.formatSsrc(it)}")
        setup?.also { b.add("a=setup:${it}") }
        connectionAttr?.also { b.add("a=connection:${it}") }
        ptime?.also { b.add("a=ptime:${it.value}") }
        maxPtime?.also { b.add("a=maxptime:${it.value}") }
        flagA?.also { b.add("a=${it}") }
        flagB?.also { b.add("a=${it}") }
        iceUfrag?.also { b.add("a=ice-ufrag:${it}") }
        icePwd?.also { b.add("a=ice-pwd:${it}") }
        fingerprint?.also { b.add("a=${SdpSyntax.formatFingerprint(it)}") }
        for (it in iceCandidates) b.add("a=${SdpSyntax.formatIceCandidate(it)}")
        flagC?.also { b.add("a=${it}") }
        remoteCandidates?.also { b.add("a=remote-candidates:${it}") }
        iceOptions?.also { b.add("a=ice-options:${it}") }
        for (it in extmaps) b.add("a=${SdpSyntax.formatExtmap(it)}")
        for (it in msids) b.add("a=${SdpSyntax.formatMsid(it)}")
        group?.also { b.add("a=${SdpSyntax.formatGroup(it)}") }
        for (it in cryptos) b.add("a=${SdpSyntax.formatCrypto(it)}")
        flagD?.also { b.add("a=${it}") }
        flagE?.also { b.add("a=${it}") }
        sctpmap?.also { b.add("a=sctpmap:${it.value}") }
        googleFlag?.also { b.add("a=x-google-flag:${it}") }
        for (it in rids) b.add("a=rid:${it.id}")
        for (it in imageAttrs) b.add("a=imageattr:${it.value}")
        simulcast?.also { b.add("a=simulcast:${it.value}") }
        simulcastDesc?.also { b.add("a=simulcast:${it}") }
        frameRate?.also { b.add("a=framerate:${it.value}") }
        streamInfo?.also { b.add("a=${SdpSyntax.formatStream(it)}") }
        flagF?.also { b.add("a=${it}") }
        label?.also { b.add("a=label:${it}") }
        sctpPort?.also { b.add("a=sctp-port:${it.value}") }
        maxMessageSize?.also { b.add("a=max-message-size:${it.value}") }
        for (it in tsRefClocks) b.add("a=ts-refclk:${it.value}")
        mediaClock?.also { b.add("a=mediaclk:${it.value}") }
        keywds?.also { b.add("a=keywds:${it}") }
        content?.also { b.add("a=content:${it}") }
        flagG?.also { b.add("a=${it}") }
        flagH?.also { b.add("a=${it}") }
        flagI?.also { b.add("a=${it}") }
        groupAttr?.also { b.add("a=${SdpSyntax.formatGroupAttr(it)}") }
        // Fallback attributes close the session block, after all named fields.
        for (it in attributes) b.add("a=${it.value}")

        // Each section writes its "m=" line first, so that a re-parse routes the lines after it
        // back to that section.
        for (md in mediaDescriptions) {
            // Sections built by the parser always have media set. A section added to
            // mediaDescriptions without media makes !! throw NullPointerException.
            val media = md.media!!
            // Fields are joined with single spaces in type, port, protocol, formats order, and
            // formats is written as stored.
            b.add("m=${media.type} ${media.port} ${media.protocol} ${media.formats}")
            // Section fields follow the same order as the session block, plus mid and msid, which
            // exist only on sections.
            md.version?.also { b.add("v=${it.value}") }
            md.origin?.also { b.add("o=${SdpSyntax.formatOrigin(it)}") }
            md.sessionName?.also { b.add("s=${it}") }
            md.sessionInfo?.also { b.add("i=${it}") }
            md.uri?.also { b.add("u=${it}") }
            md.email?.also { b.add("e=${it}") }
            md.phone?.also { b.add("p=${it}") }
            md.zone?.also { b.add("z=${it}") }
            md.repeats?.also { b.add("r=${it}") }
            md.timing?.also { b.add("t=${SdpSyntax.formatTiming(it)}") }
            md.connection?.also { b.add("c=${SdpSyntax.formatConnection(it)}") }
            for (it in md.bandwidths) b.add("b=${SdpSyntax.formatBandwidth(it)}")
            for (it in md.rtpMaps) b.add("a=${SdpSyntax.formatRtpMap(it)}")
            for (it in md.fmtps) b.add("a=${SdpSyntax.formatFmtp(it)}")
            md.control?.also { b.add("a=control:${it}") }
            md.rtcp?.also { b.add("a=${SdpSyntax.formatRtcp(it)}") }
            for (it in md.rtcpFbTrrInt) b.add("a=${SdpSyntax.formatRtcpFbTrrint(it)}")
            for (it in md.rtcpFb) b.add("a=${SdpSyntax.formatRtcpFb(it)}")
            for (it in md.candidates) b.add("a=${SdpSyntax.formatCandidate(it)}")
            md.plainAttr?.also { b.add("a=${it}") }
            for (it in md.ssrcAttrs) b.add("a=${SdpSyntax.formatSsrc(it)}")
            md.setup?.also { b.add("a=setup:${it}") }
            md.connectionAttr?.also { b.add("a=connection:${it}") }
            md.mid?.also { b.add("a=mid:${it}") }
            md.msid?.also { b.add("a=msid:${it}") }
            md.ptime?.also { b.add("a=ptime:${it.value}") }
            md.maxPtime?.also { b.add("a=maxptime:${it.value}") }
            md.flagA?.also { b.add("a=${it}") }
            md.flagB?.also { b.add("a=${it}") }
            md.iceUfrag?.also { b.add("a=ice-ufrag:${it}") }
            md.icePwd?.also { b.add("a=ice-pwd:${it}") }
            md.fingerprint?.also { b.add("a=${SdpSyntax.formatFingerprint(it)}") }
            for (it in md.iceCandidates) b.add("a=${SdpSyntax.formatIceCandidate(it)}")
            md.flagC?.also { b.add("a=${it}") }
            md.remoteCandidates?.also { b.add("a=remote-candidates:${it}") }
            md.iceOptions?.also { b.add("a=ice-options:${it}") }
            for (it in md.extmaps) b.add("a=${SdpSyntax.formatExtmap(it)}")
            for (it in md.msids) b.add("a=${SdpSyntax.formatMsid(it)}")
            md.group?.also { b.add("a=${SdpSyntax.formatGroup(it)}") }
            for (it in md.cryptos) b.add("a=${SdpSyntax.formatCrypto(it)}")
            md.flagD?.also { b.add("a=${it}") }
            md.flagE?.also { b.add("a=${it}") }
            md.sctpmap?.also { b.add("a=sctpmap:${it.value}") }
            md.googleFlag?.also { b.add("a=x-google-flag:${it}") }
            for (it in md.rids) b.add("a=rid:${it.id}")
            for (it in md.imageAttrs) b.add("a=imageattr:${it.value}")
            md.simulcast?.also { b.add("a=simulcast:${it.value}") }
            md.simulcastDesc?.also { b.add("a=simulcast:${it}") }
            md.frameRate?.also { b.add("a=framerate:${it.value}") }
            md.streamInfo?.also { b.add("a=${SdpSyntax.formatStream(it)}") }
            md.flagF?.also { b.add("a=${it}") }
            md.label?.also { b.add("a=label:${it}") }
            md.sctpPort?.also { b.add("a=sctp-port:${it.value}") }
            md.maxMessageSize?.also { b.add("a=max-message-size:${it.value}") }
            for (it in md.tsRefClocks) b.add("a=ts-refclk:${it.value}")
            md.mediaClock?.also { b.add("a=mediaclk:${it.value}") }
            md.keywds?.also { b.add("a=keywds:${it}") }
            md.content?.also { b.add("a=content:${it}") }
            md.flagG?.also { b.add("a=${it}") }
            md.flagH?.also { b.add("a=${it}") }
            md.flagI?.also { b.add("a=${it}") }
            md.groupAttr?.also { b.add("a=${SdpSyntax.formatGroupAttr(it)}") }
            for (it in md.attributes) b.add("a=${it.value}")
        }

        // Every line ends with CRLF, including the last. Example: version 0 and sessionName "-"
        // with nothing else set give "v=0\r\ns=-\r\n"; with version null and nothing else set, the
        // result is just "\r\n".
        return b.joinToString(separator = "\r\n", postfix = "\r\n")
    }

    /**
     * Any object that is not a SessionDescription2 gives false. Otherwise fields are compared with
     * ==, which for lists means same size and pairwise-equal elements in the same order. So two
     * parses that differ only in the order of repeated lines are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SessionDescription2) return false
        return mediaDescriptions == other.mediaDescriptions && version == other.version && origin == other.origin && bandwidths == other.bandwidths && sessionName == other.sessionName && sessionInfo == other.sessionInfo && uri == other.uri && email == other.email && phone == other.phone &&
                zone == other.zone && repeats == other.repeats && timing == other.timing && connection == other.connection && rtpMaps == other.rtpMaps && fmtps == other.fmtps && control == other.control && rtcp == other.rtcp && rtcpFbTrrInt == other.rtcpFbTrrInt && rtcpFb == other.rtcpFb &&
                candidates == other.candidates && plainAttr == other.plainAttr && ssrcAttrs == other.ssrcAttrs && setup == other.setup && connectionAttr == other.connectionAttr && ptime == other.ptime && maxPtime == other.maxPtime && flagA == other.flagA && flagB == other.flagB &&
                iceUfrag == other.iceUfrag && icePwd == other.icePwd && fingerprint == other.fingerprint && iceCandidates == other.iceCandidates && flagC == other.flagC && remoteCandidates == other.remoteCandidates && iceOptions == other.iceOptions && extmaps == other.extmaps &&
                msids == other.msids && group == other.group && cryptos == other.cryptos && flagD == other.flagD && flagE == other.flagE && sctpmap == other.sctpmap && googleFlag == other.googleFlag && rids == other.rids && imageAttrs == other.imageAttrs &&
                simulcast == other.simulcast && simulcastDesc == other.simulcastDesc && frameRate == other.frameRate && streamInfo == other.streamInfo && flagF == other.flagF && label == other.label && sctpPort == other.sctpPort && maxMessageSize == other.maxMessageSize &&
                tsRefClocks == other.tsRefClocks && mediaClock == other.mediaClock && keywds == other.keywds && content == other.content && flagG == other.flagG && flagH == other.flagH && flagI == other.flagI && groupAttr == other.groupAttr && attributes == other.attributes
    }

    /**
     * Folds the fields in one after another with multipliers. Kotlin's hashCode() on a nullable
     * receiver returns 0 for null, so unset fields add 0 instead of throwing.
     */
    override fun hashCode(): Int {
        // Wrapper fields such as version, ptime and sctpPort are hashed through value rather than
        // the wrapper itself. Example: with version null the start is 0, and with origin unset the
        // next step gives 31 * 0 + 0 = 0.
        var result = version?.value.hashCode()
        result = 31 * result + origin.hashCode()
        result = 31 * result + sessionName.hashCode()
        result = 31 * result + sessionInfo.hashCode()
        result = 31 * result + uri.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + zone.hashCode()
        result = 31 * result + repeats.hashCode()
        result = 31 * result + timing.hashCode()
        result = 31 * result + connection.hashCode()
        result = 31 * result + bandwidths.hashCode()
        result = 961 * result + rtpMaps.hashCode()
        result = 31 * result + fmtps.hashCode()
        result = 31 * result + control.hashCode()
        result = 31 * result + rtcp.hashCode()
        result = 31 * result + rtcpFbTrrInt.hashCode()
        result = 31 * result + rtcpFb.hashCode()
        result = 31 * result + candidates.hashCode()
        result = 31 * result + plainAttr.hashCode()
        result = 31 * result + ssrcAttrs.hashCode()
        result = 31 * result + setup.hashCode()
        result = 31 * result + (connectionAttr.hashCode())
        result = 29791 * result + ptime?.value.hashCode()
        result = 31 * result + maxPtime?.value.hashCode()
        result = 31 * result + flagA.hashCode()
        result = 31 * result + flagB.hashCode()
        result = 31 * result + iceUfrag.hashCode()
        result = 31 * result + icePwd.hashCode()
        result = 31 * result + fingerprint.hashCode()
        result = 31 * result + iceCandidates.hashCode()
        result = 31 * result + flagC.hashCode()
        result = 31 * result + remoteCandidates.hashCode()
        result = 31 * result + iceOptions.hashCode()
        result = 31 * result + extmaps.hashCode()
        result = 31 * result + msids.hashCode()
        result = 31 * result + group.hashCode()
        result = 31 * result + cryptos.hashCode()
        result = 31 * result + flagD.hashCode()
        result = 31 * result + flagE.hashCode()
        result = 31 * result + sctpmap?.value.hashCode()
        result = 31 * result + googleFlag.hashCode()
        result = 31 * result + rids.hashCode()
        result = 31 * result + imageAttrs.hashCode()
        result = 31 * result + simulcast?.value.hashCode()
        result = 31 * result + simulcastDesc.hashCode()
        result = 31 * result + frameRate?.value.hashCode()
        result = 31 * result + streamInfo.hashCode()
        result = 31 * result + flagF.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + sctpPort?.value.hashCode()
        result = 31 * result + maxMessageSize?.value.hashCode()
        result = 31 * result + tsRefClocks.hashCode()
        result = 31 * result + (mediaClock?.value.hashCode())
        result = 31 * result + keywds.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + flagG.hashCode()
        result = 31 * result + flagH.hashCode()
        result = 31 * result + flagI.hashCode()
        result = 31 * result + groupAttr.hashCode()
        result = 31 * result + attributes.hashCode()
        // Sections are folded in last. ArrayList.hashCode combines the sections' own hashCode
        // results in list order.
        result = 31 * result + mediaDescriptions.hashCode()
        return result
    }
}
