/*
 * Converts PeerJoinCompleteRequest to and from protobuf bytes; since no fields are declared, every
 * tag read is kept as an unknown field and written back verbatim.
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

internal class PeerJoinCompleteRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: PeerJoinCompleteRequest?,
) : ProtoAdapter<PeerJoinCompleteRequest>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: PeerJoinCompleteRequest): Int {
    // The encoded size is just the unknown bytes, so a request built with defaults encodes to 0
    // bytes.
    var size = value.unknownFields.size
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: PeerJoinCompleteRequest): Unit {
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinCompleteRequest): Unit {
    // The output is a single chunk, so the reverse writer needs no reordering.
    writer.writeBytes(value.unknownFields)
  }

  public override fun decode(reader: ProtoReader): PeerJoinCompleteRequest {
    // readUnknownField is applied to each tag, and forEachTag returns the collected bytes.
    val unknownFields = reader.forEachTag(reader::readUnknownField)
    return PeerJoinCompleteRequest(
      unknownFields = unknownFields,
    )
  }

  /**
   * The result equals a request built with no arguments.
   */
  public override fun redact(`value`: PeerJoinCompleteRequest): PeerJoinCompleteRequest =
      value.copy(
    unknownFields = ByteString.EMPTY,
  )
}
