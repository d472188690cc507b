/*
 * A response holding a list of EnablePluginMessage entries. Equality and a cached hash cover the
 * list and the unknown bytes, and the companion ADAPTER handles the wire format.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * The server's answer to GET_PLUGINS: the room's active plugins, each with whoever enabled it, in
 * the server's order.
 */
public class GetPluginsResponse(
  plugins: List<EnablePluginMessage>,
  unknownFields: ByteString,
) : Message<GetPluginsResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * All later reads use this property rather than the constructor parameter, including equals,
   * hashCode and the adapter.
   */
  public val plugins: List<EnablePluginMessage> = ProtoLists.immutableCopyOf("plugins", plugins)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetPluginsResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality is ordered and compares element by element. It relies on
    // EnablePluginMessage.equals and treats reordered entries as different.
    if (plugins != other.plugins) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugins.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list prints as GetPluginsResponse{}.
    if (plugins.isNotEmpty()) result += """plugins=$plugins"""
    return result.joinToString(prefix = "GetPluginsResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: GetPluginsResponseAdapter =
        GetPluginsResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      GetPluginsResponse::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
