/*
 * Serialises SendChatMessageToRoomRequest to protobuf, with payload_type as int32 field 1 and
 * payload as string field 2. Following proto3 rules, a field equal to its default (0 or the empty
 * string) is neither counted nor written. Decoding missing tags therefore restores those same
 * defaults. encodedSize must skip exactly the fields that both encode methods skip.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

public class SendChatMessageToRoomRequestAdapter public constructor(
    fieldEncoding: FieldEncoding,
    `type`: KClass<*>,
    syntax: Syntax,
    identity: Any?,
) : ProtoAdapter<SendChatMessageToRoomRequest>(fieldEncoding, `type`, null, syntax,
    identity as SendChatMessageToRoomRequest?) {
  /**
   * Example: payload_type 1 and payload "hi" with no unknown bytes give 2 bytes for field 1 (tag
   * plus varint) and 4 for field 2 (tag, length and two bytes), 6 in total.
   */
  override fun encodedSize(`value`: SendChatMessageToRoomRequest): Int {
    var size = value.unknownFields.size
    if (value.payload_type != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.payload_type)
    if (value.payload != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.payload)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: SendChatMessageToRoomRequest) {
    if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
    if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Fields are written in reverse order because this writer prepends, so the output reads field 1,
   * field 2, then the unknown bytes, matching the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToRoomRequest) {
    writer.writeBytes(value.unknownFields)
    if (value.payload != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.payload)
    if (value.payload_type != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.payload_type)
  }

  /**
   * Starts from the proto3 defaults, so absent fields decode as 0 and the empty string. Unknown
   * tags are collected into unknownFields, and a repeated tag keeps its last value.
   */
  override fun decode(reader: ProtoReader): SendChatMessageToRoomRequest {
    var payload_type: Int = 0
    var payload: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> payload_type = ProtoAdapter.INT32.decode(reader)
        2 -> payload = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return SendChatMessageToRoomRequest(
      payload_type = payload_type,
      payload = payload,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: SendChatMessageToRoomRequest): SendChatMessageToRoomRequest = value
}
