/*
 * Encodes RemovePluginRequest as tag 1, the plugin id string, and tag 2, the staggered bool,
 * dropping either one when it holds its proto3 default. decode rebuilds the message from the same
 * defaults and routes other tags into unknownFields. Both encode paths copy those fields back out,
 * so unknown data survives a decode-encode round trip.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

public class RemovePluginRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: RemovePluginRequest?,
) : ProtoAdapter<RemovePluginRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: RemovePluginRequest): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // A true flag adds 2 bytes: one for the tag and one for the value.
    if (`value`.staggered != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, `value`.staggered)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: RemovePluginRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    if (`value`.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.staggered)
    // Unknown fields go last, so in re-encoded bytes they follow tags 1 and 2.
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: RemovePluginRequest) {
    writer.writeBytes(`value`.unknownFields)
    // This is the forward encode's order reversed; the two methods must change together.
    if (`value`.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, `value`.staggered)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): RemovePluginRequest {
    var pluginId: String = ""
    var staggered: Boolean = false
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        // A later tag 2 overwrites an earlier one.
        2 -> staggered = ProtoAdapter.BOOL.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return RemovePluginRequest(
      pluginId = pluginId,
      staggered = staggered,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: RemovePluginRequest): RemovePluginRequest = value
}
