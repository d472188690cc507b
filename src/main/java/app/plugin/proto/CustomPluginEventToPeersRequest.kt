/*
 * A protobuf message that carries a plugin id, the target peer ids and an opaque data blob,
 * compared by value over all of these and the retained unknown bytes. The companion ADAPTER
 * handles the wire format. equals and hashCode read the same properties, so equal messages hash
 * alike.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * A plugin event for the listed peers; data is the JSON payload as UTF-8 bytes.
 */
public class CustomPluginEventToPeersRequest(
  public val pluginId: String,
  peerIds: List<String>,
  public val data: ByteString,
  unknownFields: ByteString,
) : Message<CustomPluginEventToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * After construction, everything reads this property and not the constructor parameter,
   * including equals, hashCode and the adapter.
   */
  public val peerIds: List<String> = ProtoLists.immutableCopyOf("peer_ids", peerIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CustomPluginEventToPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (peerIds != other.peerIds) return false
    if (data != other.data) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 means the hash is not yet computed, so a message whose hash works out to
    // 0 recomputes it on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + peerIds.hashCode()
      result = result * 37 + data.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    // An empty list is left out of the text. plugin_id and data always appear, even when they are
    // empty.
    if (peerIds.isNotEmpty()) result += """peer_ids=${ProtoLists.sanitize(peerIds)}"""
    result += """data=$data"""
    return result.joinToString(prefix = "CustomPluginEventToPeersRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: CustomPluginEventToPeersRequestAdapter =
        CustomPluginEventToPeersRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      CustomPluginEventToPeersRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
