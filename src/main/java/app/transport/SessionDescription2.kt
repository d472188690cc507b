/*
 * Holds an immutable proto3 message made of a Target enum plus type and sdp strings, with its
 * adapter declared inline as an anonymous object in the companion. The adapter writes all three
 * fields without checking for defaults, so empty strings are written out on every encode. Decoding
 * refuses a message that lacks tag 1, while type and sdp fall back to empty strings. type and sdp
 * arrive as plain constructor parameters and are copied into @JvmField properties; target is
 * declared directly as a property.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * unknownFields defaults to empty, so callers can build one from the three values alone.
 */
class SessionDescription2(
    @field:JvmField
    val target: Target,
    type: String,
    sdp: String,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SessionDescription2, Nothing>(ADAPTER, unknownFields) {
    /**
     * Copied from the constructor parameter of the same name and exposed to Java as a plain field.
     */
    @JvmField
    val type: String = type

    @JvmField
    val sdp: String = sdp

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SessionDescription2) return false
        // Differing unrecognized bytes make two messages unequal even when target, type and sdp
        // match.
        if (unknownFields != other.unknownFields) return false
        if (target != other.target) return false
        if (type != other.type) return false
        if (sdp != other.sdp) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // A cached 0 means not yet computed; the result is stored back so later calls skip the
        // mix.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + target.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + sdp.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """target=$target"""
        result += """type=${sanitize(type)}"""
        result += """sdp=${sanitize(sdp)}"""
        return result.joinToString(prefix = "SessionDescription{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: V6.ProtoAdapter<SessionDescription2> = object : V6.ProtoAdapter<SessionDescription2>(
            FieldEncoding.LENGTH_DELIMITED,
            SessionDescription2::class,
            Syntax.PROTO_3,
            null,
        ) {
            override fun encodedSize(`value`: SessionDescription2): Int {
                var size = value.unknownFields.size
                // Sizes are summed in tag order and must match what both encode overloads emit.
                size += Target.ADAPTER.encodedSizeWithTag(1, value.target)
                // Written even when empty: a type of "" still adds 2 bytes, one key and one zero
                // length.
                size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.type)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.sdp)
                return size
            }

            override fun encode(writer: ProtoWriter, `value`: SessionDescription2) {
                Target.ADAPTER.encodeWithTag(writer, 1, value.target)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
                writer.writeBytes(value.unknownFields)
            }

            // Unknown bytes first, then tags 3, 2, 1, because the reverse writer fills its buffer
            // from the end.
            override fun encode(writer: ReverseProtoWriter, `value`: SessionDescription2) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sdp)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type)
                Target.ADAPTER.encodeWithTag(writer, 1, value.target)
            }

            override fun decode(reader: ProtoReader): SessionDescription2 {
                // target starts as null rather than as a default constant, so a stream without tag
                // 1 cannot pass silently.
                var target: Target? = null
                var type: String = ""
                var sdp: String = ""
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // A repeated tag overwrites the earlier value; other tags are kept as
                        // unknown bytes.
                        1 -> target = Target.ADAPTER.decode(reader)
                        2 -> type = ProtoAdapter.STRING.decode(reader)
                        3 -> sdp = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // error() throws IllegalStateException with this text when target was never
                // decoded.
                return SessionDescription2(
                  target = target ?: error("Required field 'target' is missing"),
                  type = type,
                  sdp = sdp,
                  unknownFields = unknownFields
                )
            }

            // Only unknown bytes are dropped; target, type and sdp are copied unchanged.
            override fun redact(`value`: SessionDescription2): SessionDescription2 = SessionDescription2(
              value.target,
              value.type,
              value.sdp,
              ByteString.EMPTY
            )
        }
    }
}
