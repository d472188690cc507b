/*
 * Reads and writes DisablePluginForRoomRequest with a single string field at tag 1. An empty
 * plugin id counts as the proto3 default and is never written, and decode starts from the empty
 * string, so absent and empty ids read back the same. Any other tag is kept in unknownFields and
 * written back after the plugin id on forward encode, or before it on reverse encode.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

public class DisablePluginForRoomRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: DisablePluginForRoomRequest?,
) : ProtoAdapter<DisablePluginForRoomRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: DisablePluginForRoomRequest): Int {
    var size = `value`.unknownFields.size
    // Plugin id "room" adds 1 tag byte, 1 length byte and 4 data bytes, so 6.
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: DisablePluginForRoomRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginForRoomRequest) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): DisablePluginForRoomRequest {
    var pluginId: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // If tag 1 appears more than once, the last value is kept.
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return DisablePluginForRoomRequest(
      pluginId = pluginId,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: DisablePluginForRoomRequest): DisablePluginForRoomRequest = value
}
