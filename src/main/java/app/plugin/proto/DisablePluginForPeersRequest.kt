/*
 * Holds a plugin id and a list of peer ids as an immutable proto3 message; the companion ADAPTER
 * passed to the Message base does the encoding. Equality and hashing cover unknownFields, pluginId
 * and the stored peer list. toString prints the peer list only when it is non-empty. newBuilder
 * always throws, so values come from the constructor or from decode.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

public class DisablePluginForPeersRequest(
  public val pluginId: String,
  peerIds: List<String>,
  unknownFields: ByteString,
) : Message<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The property holds what ProtoLists.immutableCopyOf returns for the constructor argument,
   * labeled "peer_ids", and equals and hashCode use that result.
   */
  public val peerIds: List<String> = ProtoLists.immutableCopyOf("peer_ids", peerIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (peerIds != other.peerIds) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero marks an uncomputed hash. Example: hashes 2, 5 and 7 for unknownFields, pluginId and
    // peerIds give (2*37+5)*37+7 = 2930, which is then stored.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + peerIds.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    if (peerIds.isNotEmpty()) result += """peer_ids=${ProtoLists.sanitize(peerIds)}"""
    return result.joinToString(prefix = "DisablePluginForPeersRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: DisablePluginForPeersRequestAdapter =
        DisablePluginForPeersRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      DisablePluginForPeersRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
