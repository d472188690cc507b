/*
 * A proto3 message carrying one reason string plus unknown bytes preserved from decoding,
 * serialized by the companion ADAPTER. equals and hashCode compare the reason and those bytes, and
 * the hash is cached in the base class after its first nonzero computation.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import buffer.ByteString

public class MediaRoomTerminationBroadcastResponse(
  reason: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<MediaRoomTerminationBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Empty is the proto3 default and is not sent on the wire.
   */
  public val reason: String = reason

  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaRoomTerminationBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  public override fun hashCode(): Int {
    // A cached value of 0 means the hash has not been computed yet.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The reason is sanitized and printed even when it is empty.
    result += """reason=${sanitize(reason)}"""
    return result.joinToString(prefix = "MediaRoomTerminationBroadcastResponse{", separator = ", ",
        postfix = "}")
  }

  /**
   * Builds a new instance; omitted arguments keep the current reason and unknown bytes.
   */
  public fun copy(reason: String = this.reason, unknownFields: ByteString = this.unknownFields):
      MediaRoomTerminationBroadcastResponse = MediaRoomTerminationBroadcastResponse(reason,
      unknownFields)

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<MediaRoomTerminationBroadcastResponse> =
        MediaRoomTerminationBroadcastResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      MediaRoomTerminationBroadcastResponse::class,
      Syntax.PROTO_3,
      null)
  }
}
