/*
 * Holds a recording's type, id and status, plus bytes of unrecognized fields, as an immutable
 * proto3 message with no builder, since newBuilder throws. The companion ADAPTER is passed to the
 * Message base for encoding and decoding. equals and hashCode cover every field including
 * unknownFields, while toString leaves unknownFields out.
 */
package app.room

import app.camera.StringConcat
import app.recording.RecordingType
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

class ActiveRecording(
    @JvmField val recordingType: RecordingType,
    @JvmField val recordingId: String,
    @JvmField val recordingStatus: String,
    unknownFields: ByteString,
) : Message<ActiveRecording, Nothing>(ADAPTER, unknownFields) {
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ActiveRecording) return false
        if (unknownFields != other.unknownFields) return false
        if (recordingId != other.recordingId) return false
        if (recordingType != other.recordingType) return false
        if (recordingStatus != other.recordingStatus) return false
        return true
    }

    /**
     * The value is cached in the base class's hashCode field, where 0 means not yet computed.
     * Fields are folded with multiplier 37 in the order unknownFields, id, type, status. With
     * hashes 1, 2, 3 and 4, the result is ((1*37+2)*37+3)*37+4 = 53506, and larger values wrap as
     * Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result =
                (((((unknownFields.hashCode() * 37 + recordingId.hashCode()) * 37) + recordingType.hashCode()) * 37) + recordingStatus.hashCode())
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val arrayList = ArrayList<String>()
        StringConcat.addEntry(recordingId, "recording_id=", arrayList)
        arrayList.add("recording_type=$recordingType")
        StringConcat.addEntry(recordingStatus, "recording_status=", arrayList)

        return arrayList.joinToString(
            separator = ", ",
            prefix = "ActiveRecording{",
            postfix = "}"
        )
    }

    /**
     * The adapter is built with length-delimited encoding, proto3 syntax and a null read identity,
     * and it exists before any instance needs it in the constructor's super call.
     */
    companion object {
        @JvmField
        val ADAPTER: RoomClientInfoAdapter =
            RoomClientInfoAdapter(
                FieldEncoding.LENGTH_DELIMITED,
                ActiveRecording::class,
                Syntax.PROTO_3,
                null
            )
    }

    override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
