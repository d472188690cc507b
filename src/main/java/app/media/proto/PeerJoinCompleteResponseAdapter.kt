/*
 * Converts PeerJoinCompleteResponse to and from protobuf bytes using tags 1 to 4: room state and
 * selected peers as embedded messages, participants as one tag-2 entry per element, and the stream
 * limit as an int32 written only when nonzero, followed by the preserved unknown bytes.
 * encodedSize and both encoders must select the same fields so the computed length matches the
 * output. Decoding collects repeated participants in wire order and leaves absent fields at null,
 * an empty list or 0.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.redactElements
import kotlin.reflect.KClass
import buffer.ByteString
import app.media.proto.GetRoomStateResponse as RoomState
import app.media.proto.RoomParticipants as Participant
import app.media.proto.SelectedPeersResponse as SelectedPeers

internal class PeerJoinCompleteResponseAdapter(
  fieldEncoding: FieldEncoding,
  type: KClass<*>,
  syntax: Syntax,
  identity: PeerJoinCompleteResponse?,
) : ProtoAdapter<PeerJoinCompleteResponse>(
  fieldEncoding = fieldEncoding,
  type = type,
  typeUrl = null,
  syntax = syntax,
  identity = identity,
) {
  public override fun encodedSize(`value`: PeerJoinCompleteResponse): Int {
    var size = value.unknownFields.size
    // There is no null check here because the library's encodedSizeWithTag returns 0 for a null
    // value, and encodeWithTag below likewise writes nothing.
    size += RoomState.ADAPTER.encodedSizeWithTag(1, value.roomState)
    // Example: two participants encoding to 5 and 7 bytes add (1+1+5)+(1+1+7) = 16; an empty list
    // adds 0.
    size += Participant.ADAPTER.asRepeated().encodedSizeWithTag(2, value.participants)
    if (value.selectedPeers != null) size +=
        SelectedPeers.ADAPTER.encodedSizeWithTag(3, value.selectedPeers)
    // A negative limit is sign-extended to a 10-byte varint, so together with its tag it costs 11
    // bytes.
    if (value.maxPreferredStreams != 0) size +=
        ProtoAdapter.INT32.encodedSizeWithTag(4, value.maxPreferredStreams)
    return size
  }

  public override fun encode(writer: ProtoWriter, `value`: PeerJoinCompleteResponse): Unit {
    RoomState.ADAPTER.encodeWithTag(writer, 1, value.roomState)
    Participant.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
    if (value.selectedPeers != null) {
      SelectedPeers.ADAPTER.encodeWithTag(writer, 3, value.selectedPeers)
    }
    if (value.maxPreferredStreams != 0) {
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.maxPreferredStreams)
    }
    writer.writeBytes(value.unknownFields)
  }

  public override fun encode(writer: ReverseProtoWriter, `value`: PeerJoinCompleteResponse):
      Unit {
    // The reverse writer prepends, so fields go in the order 4, 3, 2, 1 after the unknown bytes,
    // and they read back as 1, 2, 3, 4 followed by the unknown bytes.
    writer.writeBytes(value.unknownFields)
    if (value.maxPreferredStreams != 0) {
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.maxPreferredStreams)
    }
    if (value.selectedPeers != null) {
      SelectedPeers.ADAPTER.encodeWithTag(writer, 3, value.selectedPeers)
    }
    Participant.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.participants)
    RoomState.ADAPTER.encodeWithTag(writer, 1, value.roomState)
  }

  public override fun decode(reader: ProtoReader): PeerJoinCompleteResponse {
    var roomState: RoomState? = null
    val participants = mutableListOf<Participant>()
    var selectedPeers: SelectedPeers? = null
    var max_preferred_streams: Int = 0
    val unknownFields = reader.forEachTag { tag ->
      when (tag) {
        1 -> roomState = RoomState.ADAPTER.decode(reader) as RoomState
        // Each tag-2 occurrence appends, which keeps wire order; for tags 1, 3 and 4 the last
        // occurrence wins.
        2 -> participants.add(Participant.ADAPTER.decode(reader))
        3 -> selectedPeers = SelectedPeers.ADAPTER.decode(reader) as SelectedPeers
        4 -> max_preferred_streams = ProtoAdapter.INT32.decode(reader)
        else -> reader.readUnknownField(tag)
      }
    }
    return PeerJoinCompleteResponse(
      roomState = roomState,
      participants = participants,
      selectedPeers = selectedPeers,
      max_preferred_streams = max_preferred_streams,
      unknownFields = unknownFields,
    )
  }

  /**
   * Nested messages and each list element are redacted through their own adapters, the stream
   * limit is kept and the unknown bytes are cleared.
   */
  public override fun redact(`value`: PeerJoinCompleteResponse): PeerJoinCompleteResponse =
      value.copy(
    roomState = value.roomState?.let(RoomState.ADAPTER::redact) as RoomState?,
    participants = value.participants.redactElements(Participant.ADAPTER),
    selectedPeers = value.selectedPeers?.let(SelectedPeers.ADAPTER::redact) as SelectedPeers?,
    unknownFields = ByteString.EMPTY,
  )
}
