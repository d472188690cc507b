/*
 * Serializes EnablePluginForPeersRequest with plugin_id on tag 1 and one tag-2 record per peer id.
 * The size, forward encode and reverse encode must make the same choices. decode rebuilds the list
 * in wire order and keeps unknown tags as bytes.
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
 * Tags: 1 plugin_id, 2 peer_ids. Fields at their defaults are not written; other tags are kept as
 * unknown.
 */
public class EnablePluginForPeersRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: EnablePluginForPeersRequest?,
) : ProtoAdapter<EnablePluginForPeersRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: EnablePluginForPeersRequest): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // The list is always passed on. With no peers it adds nothing, and with ["p1"] it adds 4
    // bytes.
    size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, `value`.peerIds)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: EnablePluginForPeersRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForPeersRequest) {
    writer.writeBytes(`value`.unknownFields)
    // The reverse writer prepends, so the list goes before plugin_id here in order to come out
    // after it.
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): EnablePluginForPeersRequest {
    var pluginId: String = ""
    val peerIds = mutableListOf<String>()
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        // Duplicate ids are kept as separate entries; nothing here removes or reorders them.
        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
        else -> reader.readUnknownField(tag)
      }
    }
    return EnablePluginForPeersRequest(
      pluginId = pluginId,
      peerIds = peerIds,
      unknownFields = unknownFields
    )
  }

  /**
   * Returns its argument unchanged, since no field is masked.
   */
  override fun redact(value: EnablePluginForPeersRequest): EnablePluginForPeersRequest = value
}
