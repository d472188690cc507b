/*
 * Converts SendChatMessageToPeersResponse to and from the protobuf wire format, with field 1
 * carrying the nested chat message through ChatMessage.ADAPTER. The size calculation, the forward
 * encoder and the reverse encoder each account for the same field plus the preserved unknown
 * bytes, so their results must agree.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

public class SendChatMessageToPeersResponseAdapter public constructor(
    fieldEncoding: FieldEncoding,
    `type`: KClass<*>,
    syntax: Syntax,
    identity: Any?,
) : ProtoAdapter<SendChatMessageToPeersResponse>(fieldEncoding, `type`, null, syntax,
    identity as SendChatMessageToPeersResponse?) {
  override fun encodedSize(`value`: SendChatMessageToPeersResponse): Int {
    var size = value.unknownFields.size
    size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: SendChatMessageToPeersResponse) {
    ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * A reverse writer fills its buffer from the end, so writing the unknown bytes first makes them
   * come out after field 1, the same layout as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToPeersResponse) {
    writer.writeBytes(value.unknownFields)
    ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
  }

  /**
   * Input with no tag 1 decodes to a null message, and every other tag is kept in unknownFields
   * rather than dropped. If tag 1 appears twice, the later value replaces the earlier one.
   */
  override fun decode(reader: ProtoReader): SendChatMessageToPeersResponse {
    var message: ChatMessage? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> message = ChatMessage.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return SendChatMessageToPeersResponse(
      message = message,
      unknownFields = unknownFields
    )
  }

  /**
   * Returns the same instance, so redaction changes nothing for this type.
   */
  override fun redact(value: SendChatMessageToPeersResponse): SendChatMessageToPeersResponse = value
}
