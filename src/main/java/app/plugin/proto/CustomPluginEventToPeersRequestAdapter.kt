/*
 * Encodes and decodes CustomPluginEventToPeersRequest. Each peer id becomes its own tag-2 record,
 * while plugin_id and data are written only when they are not empty. encodedSize, the two encode
 * overloads and decode share the tag numbers and the skip rules. Changing one without the others
 * breaks round trips or length prefixes.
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
 * Tags: 1 plugin_id, 2 peer_ids, 3 data. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class CustomPluginEventToPeersRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: CustomPluginEventToPeersRequest?,
) : ProtoAdapter<CustomPluginEventToPeersRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: CustomPluginEventToPeersRequest): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // No emptiness check is needed because the repeated adapter handles each element. An empty
    // list adds nothing, and ["a","bc"] adds 3 + 4 = 7 bytes.
    size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, `value`.peerIds)
    if (`value`.data != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(3, `value`.data)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: CustomPluginEventToPeersRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    if (`value`.data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, `value`.data)
    writer.writeBytes(`value`.unknownFields)
  }

  /**
   * The reverse writer prepends, so fields go in descending tag order here to produce the forward
   * layout.
   */
  override fun encode(writer: ReverseProtoWriter, `value`: CustomPluginEventToPeersRequest) {
    writer.writeBytes(`value`.unknownFields)
    if (`value`.data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, `value`.data)
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): CustomPluginEventToPeersRequest {
    var pluginId: String = ""
    val peerIds = mutableListOf<String>()
    var data: ByteString = ByteString.EMPTY
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        // Each tag-2 record appends one id, so wire order becomes list order. The other tags keep
        // only the last value seen.
        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
        3 -> data = ProtoAdapter.BYTES.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return CustomPluginEventToPeersRequest(
      pluginId = pluginId,
      peerIds = peerIds,
      data = data,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: CustomPluginEventToPeersRequest): CustomPluginEventToPeersRequest = value
}
