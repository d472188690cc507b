/*
 * Holds one immutable live-stream event as ten fields plus the raw bytes of any fields this schema
 * does not know, and plugs into Wire's Message base so it can be serialized through the shared
 * ADAPTER. LiveStreamingEventAdapter does the decoding and encoding, while this class supplies
 * value equality, a lazily cached hash and a readable dump. Instances come only from the
 * constructor, since newBuilder always throws.
 */
package app.livestream.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * All nine strings are non-null and use an empty string for an absent value; manualIngest is
 * nullable, so null (never sent) stays distinct from false.
 */
class LiveStreamingEvent(
    val livestreamId: String,
    val errMessage: String,
    val name: String,
    val meetingId: String,
    val playbackUrl: String,
    val orgId: String,
    val roomName: String,
    val roomUuid: String,
    val status: String,
    val manualIngest: Boolean?,
    unknownFields: ByteString,
) : Message<LiveStreamingEvent, Nothing>(
    ADAPTER,
    unknownFields,
) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is LiveStreamingEvent) return false
        // Unknown fields take part in equality, so two events with identical known fields but
        // different unrecognized bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (livestreamId != other.livestreamId) return false
        if (errMessage != other.errMessage) return false
        if (name != other.name) return false
        if (meetingId != other.meetingId) return false
        if (playbackUrl != other.playbackUrl) return false
        if (orgId != other.orgId) return false
        if (roomName != other.roomName) return false
        if (roomUuid != other.roomUuid) return false
        if (status != other.status) return false
        if (manualIngest != other.manualIngest) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero doubles as the not-yet-computed marker, so a hash that happens to come out as 0 is
        // recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + livestreamId.hashCode()
            result = result * 37 + errMessage.hashCode()
            result = result * 37 + name.hashCode()
            result = result * 37 + meetingId.hashCode()
            result = result * 37 + playbackUrl.hashCode()
            result = result * 37 + orgId.hashCode()
            result = result * 37 + roomName.hashCode()
            result = result * 37 + roomUuid.hashCode()
            result = result * 37 + status.hashCode()
            result = result * 37 + (manualIngest?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        result += """livestream_id=${sanitize(livestreamId)}"""
        result += """err_message=${sanitize(errMessage)}"""
        result += """name=${sanitize(name)}"""
        result += """meeting_id=${sanitize(meetingId)}"""
        result += """playback_url=${sanitize(playbackUrl)}"""
        result += """org_id=${sanitize(orgId)}"""
        result += """room_name=${sanitize(roomName)}"""
        result += """room_uuid=${sanitize(roomUuid)}"""
        result += """status=${sanitize(status)}"""
        // String fields are listed even when empty, but manual_ingest appears only when it is set;
        // unknown fields are never printed.
        if (manualIngest != null) result += """manual_ingest=$manualIngest"""
        return result.joinToString(prefix = "LiveStreamingEvent{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: LiveStreamingEventAdapter = LiveStreamingEventAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            LiveStreamingEvent::class,
            Syntax.PROTO_3,
            null,
        )
    }

    /**
     * Any call throws AssertionError, so a changed copy must be made with a new constructor call.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
