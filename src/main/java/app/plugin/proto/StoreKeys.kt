/*
 * Holds a string key and an optional byte payload as an immutable proto3 message encoded by the
 * companion ADAPTER. Unlike the request types beside it, payload and unknownFields have defaults,
 * so a caller may pass just the key. A null payload is distinct from an empty one in equals and
 * toString. newBuilder always throws AssertionError.
 */
package app.plugin.proto

import V6.FieldEncoding
import V6.Message
import V6.Syntax
import app.bridge.ProtoLists
import buffer.ByteString

public class StoreKeys(
  public val storeKey: String,
  public val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StoreKeys, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StoreKeys) return false
    if (unknownFields != other.unknownFields) return false
    if (storeKey != other.storeKey) return false
    if (payload != other.payload) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + storeKey.hashCode()
      // A null payload contributes 0 at this step of the hash.
      result = result * 37 + (payload?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """store_key=${ProtoLists.sanitize(storeKey)}"""
    // The payload is shown only when it is not null.
    if (payload != null) result += """payload=$payload"""
    return result.joinToString(prefix = "StoreKeys{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: StoreKeysAdapter = StoreKeysAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      StoreKeys::class,
      Syntax.PROTO_3,
      null
    )
  }

  override fun newBuilder(): Nothing = throw AssertionError("Builders are not available")
}
