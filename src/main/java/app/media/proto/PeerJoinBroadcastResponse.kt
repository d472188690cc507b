/*
 * A proto3 message wrapping one optional nested participant message (RoomParticipants, imported as
 * Participant) plus unknown bytes, serialized by the companion ADAPTER. Unlike scalar fields, the
 * nested message is nullable and null marks its absence, and equals, hashCode and toString all
 * treat null as a distinct state.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import buffer.ByteString
import app.media.proto.RoomParticipants as Participant

public class PeerJoinBroadcastResponse(
  participant: Participant?,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "app.media.proto.Participant#ADAPTER",
  )
  /**
   * Null when field 1 was not present in the decoded bytes or was not supplied.
   */
  public val participant: Participant? = participant

  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (participant != other.participant) return false
    return true
  }

  public override fun hashCode(): Int {
    // A null participant contributes 0 to the combined hash, which is then cached in the base
    // class.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (participant?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Nothing is printed for a null participant, so an empty response prints as
    // PeerJoinBroadcastResponse{}.
    if (participant != null) result += """participant=$participant"""
    return result.joinToString(prefix = "PeerJoinBroadcastResponse{", separator = ", ", postfix = "}")
  }

  public fun copy(participant: Participant? = this.participant, unknownFields: ByteString =
      this.unknownFields): PeerJoinBroadcastResponse = PeerJoinBroadcastResponse(participant,
      unknownFields)

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinBroadcastResponse> = PeerJoinBroadcastResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      PeerJoinBroadcastResponse::class,
      Syntax.PROTO_3,
      null)
  }
}
