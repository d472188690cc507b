/*
 * The wire format for EnablePluginForRoomRequest: one optional string on tag 1, plus any unknown
 * tags carried through unchanged. The size method and both encode paths skip an empty pluginId in
 * the same way, and decode starts from the empty default.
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
 * Tags: 1 plugin_id. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class EnablePluginForRoomRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: EnablePluginForRoomRequest?,
) : ProtoAdapter<EnablePluginForRoomRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: EnablePluginForRoomRequest): Int {
    var size = `value`.unknownFields.size
    // An empty pluginId adds nothing, so an instance with no unknown bytes has size 0. A pluginId
    // of "abc" gives 5.
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: EnablePluginForRoomRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForRoomRequest) {
    writer.writeBytes(`value`.unknownFields)
    // Unknown bytes are written to the reverse writer first, so they land after tag 1 in the
    // output.
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): EnablePluginForRoomRequest {
    var pluginId: String = ""
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        // A repeated tag 1 keeps the last value.
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return EnablePluginForRoomRequest(
      pluginId = pluginId,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: EnablePluginForRoomRequest): EnablePluginForRoomRequest = value
}
