/*
 * Converts PeerJoinBroadcastResponse to and from protobuf bytes, writing the participant through
 * Participant.ADAPTER as embedded message field 1 only when it is non-null, then the preserved
 * unknown bytes. Decoding hands the field's bytes to the same adapter, and redaction recurses into
 * it.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass
import buffer.ByteString
import app.media.proto.RoomParticipants as Participant

internal class PeerJoinBroadcastResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: PeerJoinBroadcastResponse?,
) : ProtoAdapter<PeerJoinBroadcastResponse>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: PeerJoinBroadcastResponse): Int {
    // Example: a participant whose own encoding is 10 bytes adds 1 tag byte, 1 length byte and the
    // 10 bytes, so 12.
    var size = value.unknownFields.size
    if (value.participant != null) size +=
        Participant.ADAPTER.encodedSizeWithTag(1, value.participant)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: PeerJoinBroadcastResponse): Unit {
    if (value.participant != null) {
      Participant.ADAPTER.encodeWithTag(writer, 1, value.participant)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinBroadcastResponse): Unit {
    // The reverse writer prepends, so the unknown bytes are written first in order to end up last.
    writer.writeBytes(value.unknownFields)
    if (value.participant != null) {
      Participant.ADAPTER.encodeWithTag(writer, 1, value.participant)
    }
  }

  public override fun decode(reader: ProtoReader): PeerJoinBroadcastResponse {
    var participant: Participant? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // A repeated field 1 replaces the earlier value, so the last occurrence wins.
        1 -> participant = Participant.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return PeerJoinBroadcastResponse(
      participant = participant,
      unknownFields = unknownFields,
    )
  }

  /**
   * The nested participant is redacted by its own adapter, so its redaction rules apply here too;
   * unknown bytes are dropped.
   */
  public override fun redact(`value`: PeerJoinBroadcastResponse): PeerJoinBroadcastResponse =
      value.copy(
    participant = value.participant?.let(Participant.ADAPTER::redact),
    unknownFields = ByteString.EMPTY,
  )
}
