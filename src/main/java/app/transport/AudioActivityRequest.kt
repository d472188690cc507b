/*
 * Holds one immutable proto3 message with a string id, an integer energy and a silence flag, plus
 * any unrecognized wire bytes. Wire conversion is handled by the single
 * AudioActivityRequestAdapter created in the companion and handed to the Message base at
 * construction. Equality and hashing cover the three fields and the unknown bytes.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

class AudioActivityRequest(
    @field:JvmField
    val producer_id: String,
    @field:JvmField
    val energy: Int,
    @field:JvmField
    val silent: Boolean,
    unknownFields: ByteString,
) : Message<AudioActivityRequest, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Message is typed with Nothing as its builder, so no builder exists and any call throws
     * AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AudioActivityRequest) return false
        // Unknown bytes are compared too, so two decodes that differ only in unrecognized fields
        // are unequal.
        if (unknownFields != other.unknownFields) return false
        if (producer_id != other.producer_id) return false
        if (energy != other.energy) return false
        if (silent != other.silent) return false
        return true
    }

    override fun hashCode(): Int {
        // A cached 0 means not yet computed; if the mix itself comes out as 0, it is simply
        // recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producer_id.hashCode()
            result = result * 37 + energy.hashCode()
            result = result * 37 + silent.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """producer_id=${sanitize(producer_id)}"""
        result += """energy=$energy"""
        result += """silent=$silent"""
        return result.joinToString(prefix = "AudioActivityRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField val ADAPTER: AudioActivityRequestAdapter =
            AudioActivityRequestAdapter(FieldEncoding.LENGTH_DELIMITED, AudioActivityRequest::class, Syntax.PROTO_3, null)
    }
}
