/*
 * Converts KickAllPeersRequest to and from protobuf bytes: field 1 is a bool that is written only
 * when true, and unknown fields read during decode are written back unchanged after it.
 * encodedSize must agree with what both encode methods emit, because that size becomes the length
 * prefix when the message is nested.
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

internal class KickAllPeersRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: KickAllPeersRequest?,
) : ProtoAdapter<KickAllPeersRequest>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: KickAllPeersRequest): Int {
    // Example: true adds one tag byte and one value byte, so an otherwise empty request encodes to
    // 2 bytes; false adds nothing and encodes to 0.
    var size = value.unknownFields.size
    if (value.propagateKickAcrossRooms) size += ProtoAdapter.BOOL.encodedSizeWithTag(1,
        value.propagateKickAcrossRooms)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: KickAllPeersRequest): Unit {
    if (value.propagateKickAcrossRooms != false) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.propagateKickAcrossRooms)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: KickAllPeersRequest): Unit {
    // The reverse writer fills from the end, so unknown bytes go first to land after field 1,
    // matching the forward layout.
    writer.writeBytes(value.unknownFields)
    if (value.propagateKickAcrossRooms != false) {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.propagateKickAcrossRooms)
    }
  }

  public override fun decode(reader: ProtoReader): KickAllPeersRequest {
    // An absent field 1 decodes as false.
    var propagateKickAcrossRooms: Boolean = false
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> propagateKickAcrossRooms = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return KickAllPeersRequest(
      propagate_kick_across_rooms = propagateKickAcrossRooms,
      unknownFields = unknownFields,
    )
  }

  /**
   * Only the unknown bytes are dropped; the flag is kept.
   */
  public override fun redact(`value`: KickAllPeersRequest): KickAllPeersRequest = value.copy(
    unknownFields = ByteString.EMPTY,
  )
}
