/*
 * A request message that names a plugin and the peers it targets. Equality and cached hashing
 * cover both fields and the unknown bytes, and the companion ADAPTER encodes it.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * Asks the server to enable a plugin for the listed peers; list order is kept.
 */
public class EnablePluginForPeersRequest(
  public val pluginId: String,
  peerIds: List<String>,
  unknownFields: ByteString,
) : Message<EnablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Later reads use this property rather than the constructor argument, including equals,
   * hashCode, toString and the adapter.
   */
  public val peerIds: List<String> = ProtoLists.immutableCopyOf("peer_ids", peerIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    // List equality depends on order, so the same ids in a different order make the requests
    // unequal.
    if (peerIds != other.peerIds) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      // For hashes u, p and l, the value is (u*37+p)*37+l, wrapping on overflow.
      result = result * 37 + peerIds.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    // The peer list is left out of the text when it is empty.
    if (peerIds.isNotEmpty()) result += """peer_ids=${ProtoLists.sanitize(peerIds)}"""
    return result.joinToString(prefix = "EnablePluginForPeersRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: EnablePluginForPeersRequestAdapter =
        EnablePluginForPeersRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginForPeersRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
