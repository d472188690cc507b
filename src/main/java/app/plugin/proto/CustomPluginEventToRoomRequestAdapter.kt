/*
 * Maps CustomPluginEventToRoomRequest onto protobuf tags 1 and 2. The size, forward write, reverse
 * write and read paths must all agree. Default values are skipped on write and also used as
 * starting values on read, so an empty id or empty data survives a round trip as the same default.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import buffer.ByteString
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

/**
 * Tags: 1 plugin_id, 2 data. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class CustomPluginEventToRoomRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: CustomPluginEventToRoomRequest?,
) : ProtoAdapter<CustomPluginEventToRoomRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: CustomPluginEventToRoomRequest): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // A 200-byte data field adds 203 bytes: one key byte, a two-byte length varint and the payload
    // itself.
    if (`value`.data != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, `value`.data)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: CustomPluginEventToRoomRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.data)
    // Unknown bytes go last, so the known fields stay in tag order and the retained tags follow
    // them.
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: CustomPluginEventToRoomRequest) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.data)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): CustomPluginEventToRoomRequest {
    var pluginId: String = ""
    var data: ByteString = ByteString.EMPTY
    // Reads until the message ends. A tag other than 1 or 2 is kept as unknown instead of failing
    // the decode.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> data = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return CustomPluginEventToRoomRequest(
      pluginId = pluginId,
      data = data,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: CustomPluginEventToRoomRequest): CustomPluginEventToRoomRequest = value
}
