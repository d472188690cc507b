/*
 * Holds one broadcast: a type string, raw payload bytes, a timestamp, a list of ids and an
 * optional BroadcastType, plus bytes of unrecognized fields. Instances are immutable and made only
 * through the constructor, because newBuilder throws. BroadcastMessageAdapter reads and writes
 * them as protobuf bytes. equals and hashCode cover every field including unknownFields, but
 * toString leaves unknownFields out.
 */
package app.room

import app.camera.StringConcat
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import buffer.ByteString

/**
 * Generic broadcast message
 */
class BroadcastMessage(
    @JvmField val type: String,
    @JvmField val payload: ByteString,
    @JvmField val timestamp: Long,
    ids: List<String> = emptyList(),
    @JvmField val broadcastType: BroadcastType? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
    /**
     * The list is stored through immutableCopyOf under its proto field name "ids", not as the list
     * passed in, because the adapter's decode passes its own working ArrayList.
     */
    @JvmField
    val ids: List<String> = immutableCopyOf("ids", ids)


    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is BroadcastMessage) return false
        if (unknownFields != other.unknownFields) return false
        if (type != other.type) return false
        if (payload != other.payload) return false
        if (timestamp != other.timestamp) return false
        if (ids != other.ids) return false
        if (broadcastType != other.broadcastType) return false
        return true
    }

    /**
     * The value is cached in the base class field, where 0 means not computed yet, so a message
     * whose hash really is 0 is recomputed on each call. Fields are folded with multiplier 37 in
     * equals order, and a null broadcastType adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + payload.hashCode()
            result = result * 37 + timestamp.hashCode()
            result = result * 37 + ids.hashCode()
            result = result * 37 + (broadcastType?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        StringConcat.addEntry(type, "type=", arrayList)
        arrayList.add("payload=$payload")
        arrayList.add("timestamp=$timestamp")
        // type, payload and timestamp always print, while ids appear only when non-empty and
        // broadcast_type only when set.
        if (ids.isNotEmpty()) StringConcat.addPrefixed("ids=", sanitize(ids), arrayList)
        if (broadcastType != null) arrayList.add("broadcast_type=$broadcastType")

        return arrayList.joinToString(
            separator = ", ",
            prefix = "BroadcastMessage{",
            postfix = "}"
        )
    }

    companion object {
        @JvmField
        val ADAPTER: BroadcastMessageAdapter =
            BroadcastMessageAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                BroadcastMessage::class,
                Syntax.PROTO_3,
                null
            )

    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
