/*
 * Serializes DisablePluginForPeersRequest with tag 1 for the plugin id and tag 2 for each peer id.
 * The plugin id is skipped when empty, while the peer list always goes through the repeated string
 * adapter, once for sizing and once for writing. Decode gathers every tag-2 entry into a fresh
 * list in arrival order. It keeps unrecognized tags as unknownFields, which encode writes back
 * after the known fields.
 */
package app.plugin.proto

import A2.ProtoWriter
import V6.FieldEncoding
import V6.ProtoAdapter
import V6.ReverseProtoWriter
import V6.Syntax
import com.squareup.wire.ProtoReader
import kotlin.reflect.KClass

public class DisablePluginForPeersRequestAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  emptyValue: DisablePluginForPeersRequest?,
) : ProtoAdapter<DisablePluginForPeersRequest>(fieldEncoding, type, syntax, emptyValue) {
  override fun encodedSize(`value`: DisablePluginForPeersRequest): Int {
    var size = `value`.unknownFields.size
    if (`value`.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, `value`.pluginId)
    // Each peer id is its own tag-2 entry in the wire format, so ids "a" and "bc" cost 3 + 4 = 7
    // bytes.
    size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, `value`.peerIds)
    return size
  }

  override fun encode(writer: ProtoWriter, `value`: DisablePluginForPeersRequest) {
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    writer.writeBytes(`value`.unknownFields)
  }

  override fun encode(writer: ReverseProtoWriter, `value`: DisablePluginForPeersRequest) {
    writer.writeBytes(`value`.unknownFields)
    // Keep this order the exact reverse of the forward encode when fields change.
    ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peerIds)
    if (`value`.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.pluginId)
  }

  override fun decode(reader: ProtoReader): DisablePluginForPeersRequest {
    var pluginId: String = ""
    val peerIds = mutableListOf<String>()
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
        // Duplicates and arrival order are kept; nothing is deduplicated or sorted.
        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
        else -> reader.readUnknownField(tag)
      }
    }
    return DisablePluginForPeersRequest(
      pluginId = pluginId,
      peerIds = peerIds,
      unknownFields = unknownFields
    )
  }

  override fun redact(value: DisablePluginForPeersRequest): DisablePluginForPeersRequest = value
}
