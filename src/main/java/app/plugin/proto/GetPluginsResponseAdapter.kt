/*
 * Encodes GetPluginsResponse as one tag-1 record per plugin, each a nested EnablePluginMessage
 * written by that message's own adapter. Decoding turns these records back into a list in wire
 * order. The size method and both encode paths pass the whole list to the repeated adapter, so an
 * empty list writes only the unknown bytes.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

/**
 * Tag 1 plugins, each an EnablePluginMessage record; order is kept and other tags are kept as
 * unknown.
 */
public class GetPluginsResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: GetPluginsResponse?,
) : ProtoAdapter<GetPluginsResponse>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: GetPluginsResponse): Int {
    var size = `value`.unknownFields.size
    // Each entry costs a key byte, its length prefix and its own encodedSize, so an entry of 7
    // bytes adds 9.
    size += EnablePluginMessage.ADAPTER.asRepeated().encodedSizeWithTag(1, `value`.plugins)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: GetPluginsResponse) {
    EnablePluginMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, `value`.plugins)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: GetPluginsResponse) {
    writer.writeBytes(`value`.unknownFields)
    EnablePluginMessage.ADAPTER.asRepeated().encodeWithTag(writer, 1, `value`.plugins)
  }

  override fun decode(reader: ProtoReader): GetPluginsResponse {
    val plugins = mutableListOf<EnablePluginMessage>()
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // Each tag-1 record is decoded as a full nested message and appended to the list.
        1 -> plugins.add(EnablePluginMessage.ADAPTER.decode(reader))
        else -> reader.readUnknownField(tag)
      }
    }
    return GetPluginsResponse(
      plugins = plugins,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: GetPluginsResponse): GetPluginsResponse = value
}
