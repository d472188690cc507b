/*
 * A proto3 message with no declared fields that carries only the unknown bytes preserved from
 * decoding, serialized by the companion ADAPTER; two instances are equal exactly when those bytes
 * match.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import buffer.ByteString

public class PeerJoinCompleteRequest(
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws an AssertionError.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Computed from the unknown bytes on every call, with no caching.
   */
  public override fun hashCode(): Int = unknownFields.hashCode()

  /**
   * Constant text; the unknown bytes never appear in it.
   */
  public override fun toString(): String = "PeerJoinCompleteRequest{}"

  public fun copy(unknownFields: ByteString = this.unknownFields): PeerJoinCompleteRequest =
      PeerJoinCompleteRequest(unknownFields)

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteRequest> = PeerJoinCompleteRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      PeerJoinCompleteRequest::class,
      Syntax.PROTO_3,
      null)
  }
}
