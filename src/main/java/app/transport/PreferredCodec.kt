/*
 * Carries optional preferred audio and video codec strings along with unknown fields, as an
 * immutable message whose builder can't be used. Equality covers the unknown fields too, so two
 * messages with the same codecs but different unknown bytes are unequal.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

class PreferredCodec(val audio: String?, val video: String?, unknownFields: ByteString) :
    Message<PreferredCodec, Nothing>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PreferredCodec) return false
        if (unknownFields != other.unknownFields) return false
        if (audio != other.audio) return false
        if (video != other.video) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // Zero marks an uncomputed hash in the base class, and each field is folded in by
        // multiplying the running result by 37.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (audio?.hashCode() ?: 0)
            result = result * 37 + (video?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Only non-null codecs appear: audio "opus" with a null video prints
     * PreferredCodec{audio=opus}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (audio != null) {
            result += """audio=${audio}"""
        }
        if (video != null) {
            result += """video=${video}"""
        }
        return result.joinToString(prefix = "PreferredCodec{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER = PreferredCodecAdapter(FieldEncoding.LENGTH_DELIMITED, PreferredCodec::class, Syntax.PROTO_3, null)
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
