/*
 * Converts MediaRoomTerminationBroadcastResponse to and from protobuf bytes, with the reason as
 * string field 1, written only when non-empty and followed by any preserved unknown bytes.
 * encodedSize, the forward encoder and the reverse encoder must apply the same empty check so the
 * length reported for the message matches what is written.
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

internal class MediaRoomTerminationBroadcastResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: MediaRoomTerminationBroadcastResponse?,
) : ProtoAdapter<MediaRoomTerminationBroadcastResponse>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: MediaRoomTerminationBroadcastResponse): Int {
    // Example: reason "left" adds 1 tag byte, 1 length byte and 4 bytes, giving 6; with no unknown
    // fields that is the whole message.
    var size = value.unknownFields.size
    if (value.reason.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: MediaRoomTerminationBroadcastResponse):
      Unit {
    if (value.reason.isNotEmpty()) {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`:
      MediaRoomTerminationBroadcastResponse): Unit {
    // These are written before field 1 because the reverse writer prepends, so they end up after
    // it.
    writer.writeBytes(value.unknownFields)
    if (value.reason.isNotEmpty()) {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
    }
  }

  public override fun decode(reader: ProtoReader): MediaRoomTerminationBroadcastResponse {
    // If field 1 repeats, the last value read is kept.
    var reason: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> reason = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return MediaRoomTerminationBroadcastResponse(
      reason = reason,
      unknownFields = unknownFields,
    )
  }

  /**
   * Redaction clears the unknown bytes and leaves the reason unchanged.
   */
  public override fun redact(`value`: MediaRoomTerminationBroadcastResponse):
      MediaRoomTerminationBroadcastResponse = value.copy(
    unknownFields = ByteString.EMPTY,
  )
}
