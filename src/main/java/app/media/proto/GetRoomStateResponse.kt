/*
 * Holds a room's state as an immutable message: four strings and a boolean that are always
 * present, two nullable fields and a list of pinned peer ids. Equality, hash and text form cover
 * all of them plus a(). The companion ADAPTER, a GetRoomStateResponseAdapter, handles the wire
 * form through the k_2 base.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import app.camera.StringConcat
import buffer.j_2

/**
 * State of a room: display title, lock mode, room identity, the current peer, recording
 * status and the pinned peer ids.
 */
class GetRoomStateResponse(
    @JvmField val displayTitle: String,
    @JvmField val lockedMode: Boolean,
    @JvmField val roomUuid: String,
    @JvmField val roomName: String,
    @JvmField val currentPeerId: String,
    @JvmField val isRecording: Boolean?,
    @JvmField val recorderParticipantId: String?,
    pinnedPeerIds: ArrayList<String>,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  /**
   * The public list is whatever g6_2.a returns for the constructor list under the name
   * pinned_peer_ids, cast to List<String>. equals and hashCode use this value, not the argument.
   */
  @JvmField
  val pinnedPeerIds: List<String> = g6_2.a("pinned_peer_ids", pinnedPeerIds) as List<String>

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStateResponse) return false
    return a() == other.a() &&
        displayTitle == other.displayTitle &&
        lockedMode == other.lockedMode &&
        roomUuid == other.roomUuid &&
        roomName == other.roomName &&
        currentPeerId == other.currentPeerId &&
        isRecording == other.isRecording &&
        recorderParticipantId == other.recorderParticipantId &&
        pinnedPeerIds == other.pinnedPeerIds
  }

  override fun hashCode(): Int {
    // The hash is computed once and kept in Z; a result of 0 looks uncached, so it is recomputed
    // on each call.
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + displayTitle.hashCode()
      result = result * 37 + lockedMode.hashCode()
      result = result * 37 + roomUuid.hashCode()
      result = result * 37 + roomName.hashCode()
      result = result * 37 + currentPeerId.hashCode()
      // A null isRecording or recorderParticipantId adds 0 through Kotlin's nullable hashCode.
      result = result * 37 + isRecording.hashCode()
      result = result * 37 + recorderParticipantId.hashCode()
      result = result * 37 + pinnedPeerIds.hashCode()
      Z = result
    }
    return result
  }

  override fun toString(): String {
    val result = ArrayList<String>()
    StringConcat.addField(displayTitle, "display_title=", result)
    result.add("locked_mode=$lockedMode")
    StringConcat.addField(roomUuid, "room_uuid=", result)
    StringConcat.addField(roomName, "room_name=", result)
    StringConcat.addField(currentPeerId, "current_peer_id=", result)
    // Nullable fields appear only when set, and the id list only when non-empty. The four strings
    // and locked_mode always appear, even when empty or false.
    isRecording?.let { result.add("is_recording=$it") }
    recorderParticipantId?.let { StringConcat.addField(it, "recorder_participant_id=", result) }
    if (pinnedPeerIds.isNotEmpty()) StringConcat.addPrefixed("pinned_peer_ids=", g6_2.c(pinnedPeerIds), result)
    return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: GetRoomStateResponseAdapter =
        GetRoomStateResponseAdapter(g_2.LENGTH_DELIMITED, GetRoomStateResponse::class, r_2.PROTO_3, null)
  }
}
