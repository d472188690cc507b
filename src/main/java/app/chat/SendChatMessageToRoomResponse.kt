/*
 * Wraps the optional chat message returned for a send-to-room call, keeping unknown field bytes so
 * they survive a decode and re-encode. The companion ADAPTER handles the wire format. Equality,
 * hashing and toString work on the message together with those bytes.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class SendChatMessageToRoomResponse(
  public val message: ChatMessage?,
  unknownFields: ByteString,
) : Message<SendChatMessageToRoomResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin and always throws, leaving the constructor as the only way to build a
   * response.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Two responses decoded from payloads that differ only in unknown fields are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (message != other.message) return false
    return true
  }

  /**
   * Computed lazily and cached in the base class, and a null message contributes 0.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (message?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * A null message is left out, giving SendChatMessageToRoomResponse{}.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (message != null) result += """message=$message"""
    return result.joinToString(prefix = "SendChatMessageToRoomResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: SendChatMessageToRoomResponseAdapter = SendChatMessageToRoomResponseAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = SendChatMessageToRoomResponse::class,
      syntax = Syntax.PROTO_3,
      identity = null
    )
  }
}
