/*
 * A proto3 message carrying one boolean flag plus any unrecognized bytes kept from decoding.
 * Encoding and decoding run through the ADAPTER in the companion object, which is handed to the
 * Message base class on construction. equals and hashCode cover both the flag and those kept
 * bytes, so two requests with the same flag but different unknown fields are not equal.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import buffer.ByteString

public class KickAllPeersRequest(
  propagate_kick_across_rooms: Boolean,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickAllPeersRequest, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
  )
  public val propagateKickAcrossRooms: Boolean = propagate_kick_across_rooms

  /**
   * Always throws; instances are made only through the constructor or copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickAllPeersRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (propagateKickAcrossRooms != other.propagateKickAcrossRooms) return false
    return true
  }

  public override fun hashCode(): Int {
    // super.hashCode serves as a cache where 0 means not yet computed, so a message whose combined
    // hash is exactly 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + propagateKickAcrossRooms.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The flag is printed even when it is false.
    result += "propagate_kick_across_rooms=$propagateKickAcrossRooms"
    return result.joinToString(prefix = "KickAllPeersRequest{", separator = ", ", postfix = "}")
  }

  public fun copy(propagate_kick_across_rooms: Boolean = this.propagateKickAcrossRooms,
      unknownFields: ByteString = this.unknownFields): KickAllPeersRequest =
      KickAllPeersRequest(propagate_kick_across_rooms, unknownFields)

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<KickAllPeersRequest> = KickAllPeersRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      KickAllPeersRequest::class,
      Syntax.PROTO_3,
      null)
  }
}
