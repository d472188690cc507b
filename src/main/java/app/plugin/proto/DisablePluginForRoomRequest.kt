/*
 * Carries only a plugin id, plus any unrecognized wire fields, as an immutable proto3 message. The
 * companion ADAPTER given to the Message base does the encoding. equals and hashCode use
 * unknownFields together with pluginId, and the hash is cached in the base after its first
 * computation. newBuilder always throws AssertionError.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

public class DisablePluginForRoomRequest(
  public val pluginId: String,
  unknownFields: ByteString,
) : Message<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisablePluginForRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    // A pluginId hash of 5 over an unknownFields hash of 2 gives 2*37+5 = 79, which is stored so
    // later calls skip the arithmetic.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    return result.joinToString(prefix = "DisablePluginForRoomRequest{", separator = ", ", postfix =
        "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: DisablePluginForRoomRequestAdapter =
        DisablePluginForRoomRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      DisablePluginForRoomRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
