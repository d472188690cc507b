/*
 * A protobuf message with a plugin id and a data blob, exposed as read-only properties. Equality
 * and hashing cover both fields and the retained unknown bytes, and serialization is left to the
 * companion ADAPTER.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

/**
 * A plugin event for every peer of the room; data is the JSON payload as UTF-8 bytes.
 */
public class CustomPluginEventToRoomRequest(
  public val pluginId: String,
  public val data: ByteString,
  unknownFields: ByteString,
) : Message<CustomPluginEventToRoomRequest, Nothing>(ADAPTER, unknownFields) {

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CustomPluginEventToRoomRequest) return false
    // Unknown bytes take part in equality. Two requests with the same pluginId and data but
    // different extra tags are therefore not equal.
    if (unknownFields != other.unknownFields) return false
    if (pluginId != other.pluginId) return false
    if (data != other.data) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + pluginId.hashCode()
      // With hashes u, p and d, the result is (u*37+p)*37+d, wrapping on Int overflow.
      result = result * 37 + data.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${ProtoLists.sanitize(pluginId)}"""
    result += """data=$data"""
    return result.joinToString(prefix = "CustomPluginEventToRoomRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: CustomPluginEventToRoomRequestAdapter =
        CustomPluginEventToRoomRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      CustomPluginEventToRoomRequest::class,
      Syntax.PROTO_3,
      null
    )
  }

  /**
   * Always throws, so instances come only from the constructor or from decoding.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
