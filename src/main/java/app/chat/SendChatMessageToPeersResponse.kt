/*
 * Holds the optional chat message returned for a send-to-peers call as an immutable
 * protocol-buffer message, together with any unrecognised field bytes. Equality, hashing and
 * toString cover both of these, and the companion ADAPTER does the wire encoding and decoding.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class SendChatMessageToPeersResponse(
  public val message: ChatMessage?,
  unknownFields: ByteString,
) : Message<SendChatMessageToPeersResponse, Nothing>(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    return message == other.message
  }

  /**
   * Caches the hash in the base-class field, where 0 means not yet computed, so a value whose real
   * hash is 0 is recomputed on every call. With a null message the result is
   * unknownFields.hashCode() * 37.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * A null message is left out, so an empty response prints as SendChatMessageToPeersResponse{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "SendChatMessageToPeersResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Always throws, so instances can only be built with the constructor.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public companion object {
    @JvmField
    public val ADAPTER: SendChatMessageToPeersResponseAdapter = SendChatMessageToPeersResponseAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = SendChatMessageToPeersResponse::class,
      syntax = Syntax.PROTO_3,
      identity = null
    )
  }
}
