/*
 * A proto3 response carrying an optional room state, a list of participants, optional selected
 * peers and an int32 stream limit, plus unknown bytes preserved from decoding. The nested types
 * are imported under aliases (GetRoomStateResponse as RoomState, RoomParticipants as Participant,
 * SelectedPeersResponse as SelectedPeers), and serialization runs through the companion ADAPTER.
 * The participant list is copied at construction, so the mutable list built by decoding, or one a
 * caller owns, can change later without affecting the message. equals compares every field and the
 * unknown bytes, and hashCode caches its result in the base class.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.immutableCopyOf
import buffer.ByteString
import app.media.proto.GetRoomStateResponse as RoomState
import app.media.proto.RoomParticipants as Participant
import app.media.proto.SelectedPeersResponse as SelectedPeers

public class PeerJoinCompleteResponse(
  roomState: RoomState?,
  participants: List<Participant>,
  selectedPeers: SelectedPeers?,
  max_preferred_streams: Int,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteResponse, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "app.media.proto.RoomState#ADAPTER",
  )
  /**
   * Null when field 1 is absent.
   */
  public val roomState: RoomState? = roomState

  @WireField(
    tag = 2,
    adapter = "app.media.proto.Participant#ADAPTER",
    label = WireField.Label.REPEATED,
  )
  /**
   * Wire's immutableCopyOf stores a read-only copy of the given list.
   */
  public val participants: List<Participant> = immutableCopyOf("participants", participants)

  @WireField(
    tag = 3,
    adapter = "app.media.proto.SelectedPeers#ADAPTER",
  )
  public val selectedPeers: SelectedPeers? = selectedPeers

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
  )
  /**
   * Zero is the proto3 default and is not sent, so an unset limit decodes as 0.
   */
  public val maxPreferredStreams: Int = max_preferred_streams

  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (roomState != other.roomState) return false
    if (participants != other.participants) return false
    if (selectedPeers != other.selectedPeers) return false
    if (maxPreferredStreams != other.maxPreferredStreams) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Fields are folded in declaration order with multiplier 37, and null nested messages count
      // as 0.
      result = result * 37 + (roomState?.hashCode() ?: 0)
      result = result * 37 + participants.hashCode()
      result = result * 37 + (selectedPeers?.hashCode() ?: 0)
      result = result * 37 + maxPreferredStreams.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Null messages and an empty list are left out, but max_preferred_streams is always printed.
    if (roomState != null) result += """room_state=$roomState"""
    if (participants.isNotEmpty()) result += """participants=$participants"""
    if (selectedPeers != null) result += """selected_peers=$selectedPeers"""
    result += """max_preferred_streams=$maxPreferredStreams"""
    return result.joinToString(prefix = "PeerJoinCompleteResponse{", separator = ", ", postfix =
        "}")
  }

  /**
   * A passed list goes through the constructor and is copied again.
   */
  public fun copy(
    roomState: RoomState? = this.roomState,
    participants: List<Participant> = this.participants,
    selectedPeers: SelectedPeers? = this.selectedPeers,
    max_preferred_streams: Int = this.maxPreferredStreams,
    unknownFields: ByteString = this.unknownFields,
  ): PeerJoinCompleteResponse = PeerJoinCompleteResponse(
    roomState = roomState,
    participants = participants,
    selectedPeers = selectedPeers,
    max_preferred_streams = max_preferred_streams,
    unknownFields = unknownFields
  )

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<PeerJoinCompleteResponse> = PeerJoinCompleteResponseAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      PeerJoinCompleteResponse::class,
      Syntax.PROTO_3,
      null)
  }
}
