/*
 * Holds a plugin id and a staggered flag as an immutable proto3 message with value equality, a
 * cached hash and a readable toString. The companion ADAPTER is handed to the Message base at
 * construction and does all wire encoding and decoding. newBuilder always throws AssertionError,
 * so instances come only from the constructor or from the adapter's decode.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

public class AddPluginRequest(
  public val pluginId: String,
  public val staggered: Boolean,
  unknownFields: ByteString,
) : Message<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AddPluginRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (staggered != other.staggered) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means the hash is not cached yet, so a hash that really is zero is recomputed on each
    // call. The fold multiplies by 37 at each step: hashes of 1 and 2 with staggered true (Boolean
    // hash 1231) give (1*37+2)*37+1231 = 2674.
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
    result += """staggered=$staggered"""
    return result.joinToString(prefix = "AddPluginRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: AddPluginRequestAdapter = AddPluginRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      AddPluginRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
