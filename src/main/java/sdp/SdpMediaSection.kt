package sdp

/**
 * One m= section as the media client's line readers fill it: every list starts empty and the
 * reader assigns fresh lists when it opens the section. [media] and [mediaLine] are the same m=
 * line, [imageattrs] and [imageAttrs] the same list, [icelite] and [iceLite] the same flag.
 */
class SdpMediaSection {
    var mediaLine: Media? = null
    var media: Media?
        get() = mediaLine
        set(value) { mediaLine = value }
    var version: ProtocolVersion? = null
    var origin: SdpOrigin? = null
    var name: String? = null
    var description: String? = null
    var uri: String? = null
    var email: String? = null
    var phone: String? = null
    var timezones: String? = null
    var repeats: String? = null
    var timing: Timing? = null
    var connection: ConnectionData? = null
    var bandwidths: MutableList<Bandwidth> = ArrayList()
    var rtp: MutableList<MediaConfig> = ArrayList()
    var fmtp: MutableList<Fmtp> = ArrayList()
    var control: String? = null
    var rtcp: SdpRtcp? = null
    var rtcpFbTrrInt: MutableList<SdpRtcpfbTrrint> = ArrayList()
    var rtcpFb: MutableList<SdpRtcpfb> = ArrayList()
    /** a=extmap lines. */
    var ext: MutableList<Candidate> = ArrayList()
    var extmapAllowMixed: String? = null
    var crypto: MutableList<SdpCrypto> = ArrayList()
    var setup: String? = null
    var connectionType: String? = null
    var mid: String? = null
    var msid: String? = null
    var ptime: Ptime? = null
    var maxptime: MaxPtime? = null
    var direction: String? = null
    var icelite: String? = null
    var iceLite: String?
        get() = icelite
        set(value) { icelite = value }
    var iceUfrag: String? = null
    var icePwd: String? = null
    var fingerprint: Fingerprint? = null
    var candidates: MutableList<IceCandidate> = ArrayList()
    var endOfCandidates: String? = null
    var remoteCandidates: String? = null
    var iceOptions: String? = null
    /** a=ssrc lines. */
    var ssrcs: MutableList<Extmap> = ArrayList()
    var ssrcGroups: MutableList<SsrcGroup> = ArrayList()
    /** a=msid-semantic. */
    var msidSemantic: Group? = null
    /** a=group lines. */
    var groups: MutableList<MediaGroup> = ArrayList()
    var rtcpMux: String? = null
    var rtcpRsize: String? = null
    var sctpmap: Sctpmap? = null
    var xGoogleFlag: String? = null
    var rids: MutableList<SdpRids> = ArrayList()
    var imageattrs: MutableList<ImageAttr> = ArrayList()
    var imageAttrs: MutableList<ImageAttr>
        get() = imageattrs
        set(value) { imageattrs = value }
    var simulcast: Simulcast? = null
    var simulcast03: String? = null
    var framerate: Framerate? = null
    var sourceFilter: StreamInfo? = null
    var bundleOnly: String? = null
    var label: String? = null
    var sctpPort: SctpPort? = null
    var maxMessageSize: MaxMessageSize? = null
    var tsRefClocks: MutableList<TsRefClock> = ArrayList()
    var mediaClk: MediaClock? = null
    var keywords: String? = null
    var content: String? = null
    var bfcpFloorCtrl: String? = null
    var bfcpConfId: String? = null
    var bfcpUserId: String? = null
    var bfcpFloorId: GroupAttr? = null
    var invalid: MutableList<Attribute> = ArrayList()
}

/** The mid of a media section, as a map key. */
@JvmInline
value class MediaId(val mid: String)

/** An attribute line no pattern reads, kept as written. */
typealias SdpInvalidLine = Attribute

/**
 * An SDP text read through [SessionDescription2], whose media sections expose their mid and their
 * extmap lines (replaceable), and [toSdp], which writes the edited text.
 */
class SdpSession(sdp: String) {
    private val description = SessionDescription2(sdp)

    val media: List<Section> = description.mediaDescriptions.map { Section(it) }

    fun toSdp(): String = description.toSdp()

    class Section internal constructor(private val description: MediaDescription) {
        val mid: String? get() = description.mid

        var ext: MutableList<Candidate>
            get() = description.candidates
            set(value) {
                val copy = ArrayList(value)
                description.candidates.clear()
                description.candidates.addAll(copy)
            }
    }
}
