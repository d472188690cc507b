/*
 * Converts CustomPluginEventMessage to and from protobuf bytes. encodedSize, both encode overloads
 * and decode must agree on tags 1 and 2 and on skipping default values. decode starts every field
 * at its default and overwrites it as tags arrive, so a field that was skipped on write reads back
 * as that same default.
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
 * Tags: 1 plugin_id, 2 payload. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class CustomPluginEventMessageAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: CustomPluginEventMessage?,
) : ProtoAdapter<CustomPluginEventMessage>(fieldEncoding, type, syntax, emptyValue) {
  /**
   * The sum must equal what encode writes, because an enclosing message uses it as a length
   * prefix. A pluginId of "abc" adds 5 bytes: one key byte, one length byte and three characters.
   */
  override fun encodedSize(`value`: CustomPluginEventMessage): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    if (`value`.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2, `value`.payload)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: CustomPluginEventMessage) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.payload)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * This writer is filled back to front, so writing the unknown bytes first and pluginId last
   * gives the same byte order as the forward encode.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: CustomPluginEventMessage) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.payload)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): CustomPluginEventMessage {
    var pluginId: String = ""
    var payload: ByteString = ByteString.EMPTY
    // A repeated tag 1 or 2 keeps the last value read. Unknown tags are collected and returned
    // together as one ByteString.
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> payload = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return CustomPluginEventMessage(
      pluginId = pluginId,
      payload = payload,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: CustomPluginEventMessage): CustomPluginEventMessage = value
}
