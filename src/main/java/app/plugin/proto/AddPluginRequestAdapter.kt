/*
 * Converts AddPluginRequest to and from protobuf wire bytes, using tag 1 for the plugin id string
 * and tag 2 for the staggered bool. A field at its proto3 default, an empty string or false, is
 * left out when sizing and writing. Decode starts from those same defaults, so an omitted field
 * reads back unchanged. Unrecognized tags are collected on decode and written back on encode.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

public class AddPluginRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: AddPluginRequest?,
) : ProtoAdapter<AddPluginRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: AddPluginRequest): Int {
    var size = `value`.unknownFields.size
    // Per the wire format, pluginId "abc" costs 5 bytes (tag, length, 3 chars) and a true flag 2
    // more, so with no unknown fields the size is 7.
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    if (`value`.staggered != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, `value`.staggered)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: AddPluginRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.staggered)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * Runs the forward encode's steps in exact reverse order; keep both methods in step when adding
   * a field.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: AddPluginRequest) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.staggered)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): AddPluginRequest {
    var pluginId: String = ""
    var staggered: Boolean = false
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // A repeated tag overwrites the earlier value, so the last occurrence wins.
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        2 -> staggered = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return AddPluginRequest(
      pluginId = pluginId,
      staggered = staggered,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: AddPluginRequest): AddPluginRequest = value
}
