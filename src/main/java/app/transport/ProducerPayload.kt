/*
 * Holds a message with a kind, paused and screen-share flags, an msid, and optional app data and
 * MIME type strings, along with unknown fields. The four required fields are non-null and always
 * shown by toString, while the two optional strings are shown only when set. Instances are
 * immutable, equality covers every field including the unknown bytes, and the builder always
 * throws.
 */
package app.transport

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

class ProducerPayload(
    val kind: String,
    val paused: Boolean,
    val screenShare: Boolean,
    val msid: String,
    val appData: String?,
    val mimeType: String?,
    unknownFields: ByteString
) : Message<ProducerPayload, Nothing>(
    ADAPTER,
    unknownFields
) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerPayload) return false
        if (unknownFields != other.unknownFields) return false
        if (kind != other.kind) return false
        if (paused != other.paused) return false
        if (screenShare != other.screenShare) return false
        if (msid != other.msid) return false
        if (appData != other.appData) return false
        if (mimeType != other.mimeType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode
        // A non-zero cached hash is returned at once. Otherwise every field is folded in with
        // factor 37, with nulls counting as 0, and the result is stored.
        if (result != 0) return result
        result = unknownFields.hashCode()
        result = result * 37 + kind.hashCode()
        result = result * 37 + paused.hashCode()
        result = result * 37 + screenShare.hashCode()
        result = result * 37 + msid.hashCode()
        result = result * 37 + (appData?.hashCode() ?: 0)
        result = result * 37 + (mimeType?.hashCode() ?: 0)
        super.hashCode = result
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """kind=${kind}"""
        result += """paused=${paused}"""
        // toString uses snake-case labels such as screen_share and app_data, which differ from the
        // property names.
        result += """screen_share=${screenShare}"""
        result += """msid=${msid}"""
        if (appData != null) {
            result += """app_data=${appData}"""
        }

        if (mimeType != null) {
            result += """mime_type=${mimeType}"""
        }

        return result.joinToString(
            prefix = "ProducerPayload{",
            separator = ", ",
            postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: ProducerPayloadAdapter =
            ProducerPayloadAdapter(FieldEncoding.LENGTH_DELIMITED, ProducerPayload::class, Syntax.PROTO_3, null)
    }

    /**
     * Always throws, so a changed copy has to be made through the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
