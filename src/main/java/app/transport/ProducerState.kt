package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * State of one producer as the socket reports it (inside a participant, a producer toggle
 * broadcast or a consumer state). producerId and producingPeerId default to "", paused and
 * screenShare to false; producingTransportId, kind and mimeType stay null when their tags are
 * absent.
 */
class ProducerState(
    @field:JvmField
    val producerId: String,
    @field:JvmField
    val producingPeerId: String,
    @field:JvmField
    val producingTransportId: String?,
    @field:JvmField
    val kind: MediaType?,
    @field:JvmField
    val paused: Boolean,
    @field:JvmField
    val screenShare: Boolean,
    @field:JvmField
    val mimeType: String?,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerState, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerState) return false
        // Unknown fields count toward equality.
        if (unknownFields != other.unknownFields) return false
        if (producerId != other.producerId) return false
        if (producingPeerId != other.producingPeerId) return false
        if (producingTransportId != other.producingTransportId) return false
        if (kind != other.kind) return false
        if (paused != other.paused) return false
        if (screenShare != other.screenShare) return false
        if (mimeType != other.mimeType) return false
        return true
    }

    /**
     * Cached in the base class with 0 as "not computed", so a real hash of 0 is recomputed on each
     * call. Null fields add 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producerId.hashCode()
            result = result * 37 + producingPeerId.hashCode()
            result = result * 37 + (producingTransportId?.hashCode() ?: 0)
            result = result * 37 + (kind?.hashCode() ?: 0)
            result = result * 37 + paused.hashCode()
            result = result * 37 + screenShare.hashCode()
            result = result * 37 + (mimeType?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The non-null fields always print; null fields are left out. Labels use the proto names.
        result += """producer_id=${sanitize(producerId)}"""
        result += """producing_peer_id=${sanitize(producingPeerId)}"""
        if (producingTransportId != null) result += """producing_transport_id=${sanitize(producingTransportId)}"""
        if (kind != null) result += """kind=$kind"""
        result += """paused=$paused"""
        result += """screen_share=$screenShare"""
        if (mimeType != null) result += """mime_type=${sanitize(mimeType)}"""
        return result.joinToString(prefix = "ProducerState{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProducerStateAdapter =
            ProducerStateAdapter(FieldEncoding.LENGTH_DELIMITED, ProducerState::class, Syntax.PROTO_3, null)
    }
}
