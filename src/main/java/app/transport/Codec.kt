/*
 * Models a codec description as an immutable proto3 Wire message: a clock rate and MIME type that
 * fall back to 0 and "", and a channel count, format line and payload type that may be null to
 * mean absent. CodecAdapter, created once in the companion and handed to the Message base, does
 * all encoding and decoding. equals, hashCode and toString treat null-ness and the unknown bytes
 * as part of the value.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

class Codec(
    @field:JvmField
    val channels: Int?,
    @field:JvmField
    val clock_rate: Int,
    @field:JvmField
    val mime_type: String,
    @field:JvmField
    val sdp_fmtp_line: String?,
    @field:JvmField
    val payload_type: Int?,
    unknownFields: ByteString,
) : Message<Codec, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Codec) return false
        if (unknownFields != other.unknownFields) return false
        if (channels != other.channels) return false
        if (clock_rate != other.clock_rate) return false
        if (mime_type != other.mime_type) return false
        if (sdp_fmtp_line != other.sdp_fmtp_line) return false
        if (payload_type != other.payload_type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Null adds 0 to the hash, so channels null and channels 0 hash alike but are still
            // unequal under equals.
            result = result * 37 + (channels?.hashCode() ?: 0)
            result = result * 37 + clock_rate.hashCode()
            result = result * 37 + mime_type.hashCode()
            result = result * 37 + (sdp_fmtp_line?.hashCode() ?: 0)
            result = result * 37 + (payload_type?.hashCode() ?: 0)
            // Stored in the base class so later calls skip the recomputation.
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Nullable fields are printed only when set, so a Codec holding only a clock rate and MIME
        // type prints just those two entries inside Codec{...}.
        if (channels != null) result += """channels=$channels"""
        result += """clock_rate=$clock_rate"""
        result += """mime_type=${sanitize(mime_type)}"""
        if (sdp_fmtp_line != null) result += """sdp_fmtp_line=${sanitize(sdp_fmtp_line)}"""
        if (payload_type != null) result += """payload_type=$payload_type"""
        return result.joinToString(prefix = "Codec{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField val ADAPTER: CodecAdapter =
            CodecAdapter(FieldEncoding.LENGTH_DELIMITED, Codec::class, Syntax.PROTO_3, null)
    }
}
