/*
 * Reads and writes SendChatMessageToRoomResponse in protobuf form. Field 1 holds a nested chat
 * message encoded by ChatMessage.ADAPTER, and any other fields pass through as unknown bytes.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

public class SendChatMessageToRoomResponseAdapter public constructor(
    fieldEncoding: FieldEncoding,
    `type`: KClass<*>,
    syntax: Syntax,
    identity: Any?,
) : ProtoAdapter<SendChatMessageToRoomResponse>(fieldEncoding, `type`, null, syntax,
    identity as SendChatMessageToRoomResponse?) {
  /**
   * encodedSizeWithTag gives 0 for a null message, so an empty response costs only its unknown
   * bytes, matching what both encode methods write.
   */
  override fun encodedSize(`value`: SendChatMessageToRoomResponse): Int {
    var size = value.unknownFields.size
    size += ChatMessage.ADAPTER.encodedSizeWithTag(1, value.message)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: SendChatMessageToRoomResponse) {
    ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
    writer.writeBytes(value.unknownFields)
  }

  /**
   * Unknown bytes go in first because the reverse writer builds its output back to front, so they
   * end up after field 1.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: SendChatMessageToRoomResponse) {
    writer.writeBytes(value.unknownFields)
    ChatMessage.ADAPTER.encodeWithTag(writer, 1, value.message)
  }

  /**
   * A missing tag 1 leaves message null, and a repeated tag 1 keeps only the later value.
   */
  override fun decode(reader: ProtoReader): SendChatMessageToRoomResponse {
    var message: ChatMessage? = null
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> message = ChatMessage.ADAPTER.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return SendChatMessageToRoomResponse(
      message = message,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: SendChatMessageToRoomResponse): SendChatMessageToRoomResponse = value
}
