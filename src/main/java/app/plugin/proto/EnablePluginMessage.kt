/*
 * A protobuf record of an enabled plugin and who enabled it, with both strings as public fields
 * for Java. It is also the element type of GetPluginsResponse.plugins, so its equality and hash
 * decide those of that list.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * A plugin enabled (or added) by enabledBy, as the server relays it.
 */
public class EnablePluginMessage(
  @JvmField public val pluginId: String,
  @JvmField public val enabledBy: String,
  unknownFields: ByteString,
) : Message<EnablePluginMessage, Nothing>(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginMessage) return false
    // Retained unknown bytes are compared first, so matching strings alone are not enough for
    // equality.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (enabledBy != other.enabledBy) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      // For hashes u, p and e, the result is (u*37+p)*37+e. A result of 0 is never cached and is
      // recomputed on each call.
      result = result * 37 + enabledBy.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    result += """enabled_by=${ProtoLists.sanitize(enabledBy)}"""
    return result.joinToString(prefix = "EnablePluginMessage{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: EnablePluginMessageAdapter =
        EnablePluginMessageAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginMessage::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
