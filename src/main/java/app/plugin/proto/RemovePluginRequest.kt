/*
 * Holds a plugin id and a staggered flag in an immutable proto3 message laid out like
 * AddPluginRequest. It is its own type, so equals never matches an AddPluginRequest with the same
 * values. The companion ADAPTER does the encoding, the hash is cached in the Message base, and
 * newBuilder always throws AssertionError.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

public class RemovePluginRequest(
  public val pluginId: String,
  public val staggered: Boolean,
  unknownFields: ByteString,
) : Message<RemovePluginRequest, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RemovePluginRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (staggered != other.staggered) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + staggered.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    // staggered is printed even when false, though the adapter leaves false off the wire.
    result += """staggered=$staggered"""
    return result.joinToString(prefix = "RemovePluginRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: RemovePluginRequestAdapter = RemovePluginRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      RemovePluginRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
