/*
 * A protobuf record of a disabled plugin and who disabled it, with both strings exposed as public
 * fields for Java callers. equals, hashCode and toString all cover both strings, and the companion
 * ADAPTER handles the wire format.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * A plugin disabled (or removed) by disabledBy, as the server relays it.
 */
public class DisablePluginMessage(
  @JvmField public val pluginId: String,
  @JvmField public val disabledBy: String,
  unknownFields: ByteString,
) : Message<DisablePluginMessage, Nothing>(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (disabledBy != other.disabledBy) return false
    return true
  }

  override fun hashCode(): Int {
    // The superclass hashCode slot caches the result. A value of 0 counts as not cached, so a true
    // hash of 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + disabledBy.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    // Both fields are always listed, including empty ones.
    result += """disabled_by=${ProtoLists.sanitize(disabledBy)}"""
    return result.joinToString(prefix = "DisablePluginMessage{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: DisablePluginMessageAdapter =
        DisablePluginMessageAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      DisablePluginMessage::class,
      Syntax.PROTO_3,
      null
    )
  }

  /**
   * Any call throws AssertionError, so copies must be built through the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
