/*
 * Holds one plugin event relayed by the server as an immutable protobuf message: the plugin id,
 * the JSON payload as UTF-8 bytes, and any unknown fields kept from decoding. Equality and hashing
 * cover all three, while toString shows the id after ProtoLists.sanitize. Reading and writing go
 * through the shared ADAPTER.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * A plugin event as the server relays it; payload is the JSON event as UTF-8 bytes.
 */
public class CustomPluginEventMessage(
  @JvmField public val pluginId: String,
  @JvmField public val payload: ByteString,
  unknownFields: ByteString,
) : Message<CustomPluginEventMessage, Nothing>(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CustomPluginEventMessage) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the message's hashCode slot, where 0 means not computed yet. Each
    // field folds in as result * 37 + field hash.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      result = result * 37 + payload.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "CustomPluginEventMessage{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: CustomPluginEventMessageAdapter =
        CustomPluginEventMessageAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      CustomPluginEventMessage::class,
      Syntax.PROTO_3,
      null
    )
  }

  /**
   * There is no builder, so a changed copy has to be made through the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
