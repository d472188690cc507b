/*
 * A single-field request that names a plugin. Equality and the cached hash also take in the
 * unknown bytes, and the companion ADAPTER carries the wire format.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * Asks the server to enable a plugin for the whole room.
 */
public class EnablePluginForRoomRequest(
  public val pluginId: String,
  unknownFields: ByteString,
) : Message<EnablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForRoomRequest) return false
    // Two requests with the same pluginId but different retained unknown tags compare as unequal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // With hashes u and p, the cached value is u*37+p.
      result = result * 37 + pluginId.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // plugin_id is listed even when it is the empty default.
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    return result.joinToString(prefix = "EnablePluginForRoomRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: EnablePluginForRoomRequestAdapter =
        EnablePluginForRoomRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginForRoomRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  /**
   * Always throws, so new instances come only from the constructor or from decode.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
