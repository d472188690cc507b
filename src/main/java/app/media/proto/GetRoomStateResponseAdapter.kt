/*
 * Decodes and encodes GetRoomStateResponse through the n_2 base. b starts every field at its
 * default and replaces it for each tag it reads. e and f write the same fields in opposite tag
 * orders, and j adds up their sizes using the same skip rules. Strings equal to "" and a false
 * lockedMode are skipped, while tags 6, 7 and 8 are always handed to their writers.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class GetRoomStateResponseAdapter(
    fieldEncoding: g_2,
    typeClass: KClass<*>,
    syntax: r_2,
    identity: Any?,
) : n_2<Any>(fieldEncoding, typeClass, syntax, identity) {
  override fun b(reader: v_2): Any {
    // These defaults are also what a field gets when its tag is absent, so a skipped "" or false
    // round-trips unchanged.
    var displayTitle = ""
    var lockedMode = false
    var roomUuid = ""
    var roomName = ""
    var currentPeerId = ""
    var isRecording: Boolean? = null
    var recorderParticipantId: String? = null
    val pinnedPeerIds = ArrayList<String>()
    val token = reader.g()
    while (true) {
      val tag = (reader.Y as a_2).g()
      // Tags 1 to 7 overwrite, so a repeated tag keeps the last value. Each tag 8 appends one id,
      // keeping wire order. Tag -1 ends the loop and unknown tags go to reader.r.
      when (tag) {
        -1 -> break
        1 -> displayTitle = p.b(reader) as String
        2 -> lockedMode = f.b(reader) as Boolean
        3 -> roomUuid = p.b(reader) as String
        4 -> roomName = p.b(reader) as String
        5 -> currentPeerId = p.b(reader) as String
        6 -> isRecording = f.b(reader) as Boolean?
        7 -> recorderParticipantId = p.b(reader) as String?
        8 -> pinnedPeerIds.add(p.b(reader) as String)
        else -> reader.r(tag)
      }
    }
    return GetRoomStateResponse(
        displayTitle = displayTitle,
        lockedMode = lockedMode,
        roomUuid = roomUuid,
        roomName = roomName,
        currentPeerId = currentPeerId,
        isRecording = isRecording,
        recorderParticipantId = recorderParticipantId,
        pinnedPeerIds = pinnedPeerIds,
        unknownFields = reader.j(token),
    )
  }

  override fun e(writer: q_2, message: Any) {
    val value = message as GetRoomStateResponse
    // Example: displayTitle "" with lockedMode true writes field 2 but no field 1.
    if (value.displayTitle != "") p.h(writer, 1, value.displayTitle)
    if (value.lockedMode) f.h(writer, 2, value.lockedMode)
    if (value.roomUuid != "") p.h(writer, 3, value.roomUuid)
    if (value.roomName != "") p.h(writer, 4, value.roomName)
    if (value.currentPeerId != "") p.h(writer, 5, value.currentPeerId)
    f.h(writer, 6, value.isRecording)
    p.h(writer, 7, value.recorderParticipantId)
    p.a().h(writer, 8, value.pinnedPeerIds)
    writer.w(value.a())
  }

  override fun f(writer: p_2, message: Any) {
    val value = message as GetRoomStateResponse
    writer.d(value.a())
    // Writes from tag 8 down to 1 after handing a() to the writer, the reverse of e.
    p.a().i(writer, 8, value.pinnedPeerIds)
    p.i(writer, 7, value.recorderParticipantId)
    f.i(writer, 6, value.isRecording)
    if (value.currentPeerId != "") p.i(writer, 5, value.currentPeerId)
    if (value.roomName != "") p.i(writer, 4, value.roomName)
    if (value.roomUuid != "") p.i(writer, 3, value.roomUuid)
    if (value.lockedMode) f.i(writer, 2, value.lockedMode)
    if (value.displayTitle != "") p.i(writer, 1, value.displayTitle)
  }

  override fun j(message: Any): Int {
    val value = message as GetRoomStateResponse
    var size = value.a().size
    if (value.displayTitle != "") size += p.k(1, value.displayTitle)
    if (value.lockedMode) size += f.k(2, value.lockedMode)
    if (value.roomUuid != "") size += p.k(3, value.roomUuid)
    if (value.roomName != "") size += p.k(4, value.roomName)
    if (value.currentPeerId != "") size += p.k(5, value.currentPeerId)
    // The nullable fields are sized without a check, matching e and f, which also pass them on
    // unchecked.
    size += f.k(6, value.isRecording)
    size += p.k(7, value.recorderParticipantId)
    size += p.a().k(8, value.pinnedPeerIds)
    return size
  }
}
