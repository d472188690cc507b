/*
 * Immutable proto3 message with three nullable strings and retained unknown bytes. Its wire
 * conversion lives in SessionDescriptionAdapter, created once in the companion and passed to the
 * Message base. Value semantics include null-ness and unknown fields, and toString skips null
 * fields.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

class Simulcast(
    @field:JvmField
    val preferred_rid: String?,
    @field:JvmField
    val priority_ordering: String?,
    @field:JvmField
    val rid_not_available: String?,
    unknownFields: ByteString,
) : Message<Simulcast, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Message is typed with Nothing as its builder, so there is no builder and any call throws
     * AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Simulcast) return false
        // Unknown bytes take part in equality alongside the three strings.
        if (unknownFields != other.unknownFields) return false
        if (preferred_rid != other.preferred_rid) return false
        if (priority_ordering != other.priority_ordering) return false
        if (rid_not_available != other.rid_not_available) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Null adds 0, so with all three fields null the result is unknownFields.hashCode()
            // times 37 cubed (50653).
            result = result * 37 + (preferred_rid?.hashCode() ?: 0)
            result = result * 37 + (priority_ordering?.hashCode() ?: 0)
            result = result * 37 + (rid_not_available?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // With only priority_ordering set, only that entry is printed; with all three null the
        // output is Simulcast{}.
        if (preferred_rid != null) result += """preferred_rid=${sanitize(preferred_rid)}"""
        if (priority_ordering != null) result += """priority_ordering=${sanitize(priority_ordering)}"""
        if (rid_not_available != null) result += """rid_not_available=${sanitize(rid_not_available)}"""
        return result.joinToString(prefix = "Simulcast{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField val ADAPTER: SessionDescriptionAdapter =
            SessionDescriptionAdapter(FieldEncoding.LENGTH_DELIMITED, Simulcast::class, Syntax.PROTO_3, null)
    }
}
