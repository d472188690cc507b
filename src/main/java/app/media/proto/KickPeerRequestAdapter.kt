/*
 * Converts KickPeerRequest to and from protobuf bytes, with the participant id as length-delimited
 * string field 1 and the unknown fields appended after it. The isNotEmpty test appears in
 * encodedSize and in both encoders, and it must stay identical in all three or the computed size
 * will not match the written bytes.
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

internal class KickPeerRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: KickPeerRequest?,
) : ProtoAdapter<KickPeerRequest>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: KickPeerRequest): Int {
    // Example: id "abc" adds a 1-byte tag, a 1-byte length and 3 UTF-8 bytes, 5 in total; an empty
    // id adds 0.
    var size = value.unknownFields.size
    if (value.participantId.isNotEmpty()) size += ProtoAdapter.STRING.encodedSizeWithTag(1,
        value.participantId)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: KickPeerRequest): Unit {
    if (value.participantId.isNotEmpty()) {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: KickPeerRequest): Unit {
    // Unknown bytes come first because the reverse writer builds the output back to front.
    writer.writeBytes(value.unknownFields)
    if (value.participantId.isNotEmpty()) {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
    }
  }

  public override fun decode(reader: ProtoReader): KickPeerRequest {
    // Stays empty when field 1 is missing, which matches what encode omits.
    var participant_id: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> participant_id = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return KickPeerRequest(
      participant_id = participant_id,
      unknownFields = unknownFields,
    )
  }

  /**
   * Only the unknown bytes are cleared; the id is returned as is.
   */
  public override fun redact(`value`: KickPeerRequest): KickPeerRequest = value.copy(
    unknownFields = ByteString.EMPTY,
  )
}
