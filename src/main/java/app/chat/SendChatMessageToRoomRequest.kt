/*
 * Carries a payload string and an integer payload_type for a send-to-room call, plus unrecognised
 * field bytes kept for round-tripping. Instances are immutable, and the companion ADAPTER encodes
 * and decodes them. Equality, hashing and toString take both fields and the unknown bytes into
 * account.
 */
package app.chat

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.Syntax
import buffer.ByteString

public class SendChatMessageToRoomRequest(
  public val payload_type: Int,
  public val payload: String,
  unknownFields: ByteString,
) : Message<SendChatMessageToRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Hidden from Kotlin callers and always throws, so requests are only made through the
   * constructor.
   */
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SendChatMessageToRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (payload_type != other.payload_type) return false
    if (payload != other.payload) return false
    return true
  }

  /**
   * Example: with an unknownFields hash h, payload_type 2 and payload "hi", the result is
   * (h*37+2)*37+"hi".hashCode(). A result of 0 looks the same as "not cached" and is recomputed
   * each time.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + payload_type
      result = result * 37 + payload.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Unlike the nullable message in the response types, both fields always print, even at their
   * defaults of 0 and the empty string.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """payload_type=$payload_type"""
    result += """payload=$payload"""
    return result.joinToString(prefix = "SendChatMessageToRoomRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmField
    public val ADAPTER: SendChatMessageToRoomRequestAdapter = SendChatMessageToRoomRequestAdapter(
      fieldEncoding = FieldEncoding.LENGTH_DELIMITED,
      type = SendChatMessageToRoomRequest::class,
      syntax = Syntax.PROTO_3,
      identity = null
    )
  }
}
