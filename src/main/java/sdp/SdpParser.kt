package sdp

/**
 * An editable view of an SDP text, over [SessionDescription2]: its media sections, whose m= line,
 * rtpmap, fmtp and rtcp-fb lists can be replaced, and [write], which gives the edited text.
 */
class SdpParser(sdp: String) {
    private val description = SessionDescription2(sdp)

    val mediaSections: List<MediaSection> = description.mediaDescriptions.map { MediaSection(it) }

    fun write(): String = description.toSdp()
}

/** An m= line: port, media type, protocol and the payload list. */
typealias MediaLine = Media

/**
 * One m= section of an [SdpParser]. Setting a list replaces those lines of the section.
 */
class MediaSection internal constructor(private val description: MediaDescription) {
    var mediaLine: MediaLine?
        get() = description.media
        set(value) {
            description.media = value
        }

    var rtpMaps: ArrayList<RtpMap>
        get() = ArrayList(description.rtpMaps.map { RtpMap(it.payload, it.codec, it.rate, it.encoding) })
        set(value) {
            description.rtpMaps.clear()
            value.mapTo(description.rtpMaps) { MediaConfig(it.payloadType, it.codec, it.rate, it.encoding) }
        }

    var fmtps: ArrayList<Fmtp>
        get() = ArrayList(description.fmtps)
        set(value) {
            description.fmtps.clear()
            description.fmtps.addAll(value)
        }

    /** rtcp-fb lines; the ones for every payload ("*") have a null payloadType. */
    var rtcpFeedback: ArrayList<RtcpFeedback>
        get() = ArrayList(description.rtcpFb.map { RtcpFeedback(it.payload.toLongOrNull(), it.type, it.subtype) })
        set(value) {
            description.rtcpFb.clear()
            value.mapTo(description.rtcpFb) { SdpRtcpfb(it.payloadType?.toString() ?: "*", it.type, it.subtype) }
        }
}

/** An a=rtpmap line: payload type, codec name, clock rate and encoding parameters. */
data class RtpMap(val payloadType: Long, val codec: String, val rate: Long? = null, val encoding: String? = null)

/** An a=rtcp-fb line: payload type (null for "*"), feedback type and subtype. */
data class RtcpFeedback(val payloadType: Long?, val type: String, val subtype: String? = null)
