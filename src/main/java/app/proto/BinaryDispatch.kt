package app.proto

import buffer.ByteString
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize

/**
 * The envelope of every binary socket frame, both ways: the event id, the message id (a request
 * and its reply share it; a server event has none) and the event's own message, encoded, as the
 * payload.
 */
class BinaryDispatch(
    val event: Int,
    val messageId: String,
    val payload: ByteString,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<BinaryDispatch, Nothing>(ADAPTER, unknownFields) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BinaryDispatch) return false
        if (unknownFields != other.unknownFields) return false
        if (event != other.event) return false
        if (messageId != other.messageId) return false
        if (payload != other.payload) return false
        return true
    }

    // The hash is computed once and cached in the message.
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + event.hashCode()
            result = result * 37 + messageId.hashCode()
            result = result * 37 + payload.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = ArrayList<String>()
        result += """event=$event"""
        result += """message_id=${sanitize(messageId)}"""
        result += """payload=$payload"""
        return result.joinToString(prefix = "BinaryDispatch{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: BinaryDispatchAdapter = BinaryDispatchAdapter(
            FieldEncoding.LENGTH_DELIMITED,
            BinaryDispatch::class,
            Syntax.PROTO_3,
            null,
        )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
