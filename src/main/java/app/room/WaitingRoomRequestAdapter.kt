/*
 * Converts WaitingRoomRequest to and from its encoded form with field numbers 1 to 6. Fields 1 to
 * 3 are skipped when equal to "". Fields 4 to 6 are always handed to the string adapter, even when
 * null. e writes ascending and then a(); f writes a() first and then fields 6 down to 1.
 */
package app.room

class WaitingRoomRequestAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<WaitingRoomRequest>(fieldEncoding, type, syntax, identity) {
  override fun j(value: WaitingRoomRequest): Int {
    var size = value.a().size
    if (value.peerId != "") size += V6.n_2.p.k(1, value.peerId)
    if (value.userId != "") size += V6.n_2.p.k(2, value.userId)
    if (value.displayName != "") size += V6.n_2.p.k(3, value.displayName)
    // There is no null or empty check here, unlike fields 1 to 3, so what a null contributes
    // depends on V6.n_2.p.k.
    size += V6.n_2.p.k(4, value.picture)
    size += V6.n_2.p.k(5, value.customParticipantId)
    size += V6.n_2.p.k(6, value.presetName)
    return size
  }

  override fun e(writer: A2.q_2, value: WaitingRoomRequest) {
    if (value.peerId != "") V6.n_2.p.h(writer, 1, value.peerId)
    if (value.userId != "") V6.n_2.p.h(writer, 2, value.userId)
    if (value.displayName != "") V6.n_2.p.h(writer, 3, value.displayName)
    V6.n_2.p.h(writer, 4, value.picture)
    V6.n_2.p.h(writer, 5, value.customParticipantId)
    V6.n_2.p.h(writer, 6, value.presetName)
    writer.w(value.a())
  }

  override fun f(writer: V6.p_2, value: WaitingRoomRequest) {
    writer.d(value.a())
    V6.n_2.p.i(writer, 6, value.presetName)
    V6.n_2.p.i(writer, 5, value.customParticipantId)
    V6.n_2.p.i(writer, 4, value.picture)
    if (value.displayName != "") V6.n_2.p.i(writer, 3, value.displayName)
    if (value.userId != "") V6.n_2.p.i(writer, 2, value.userId)
    if (value.peerId != "") V6.n_2.p.i(writer, 1, value.peerId)
  }

  override fun b(reader: A.v_2): WaitingRoomRequest {
    var peerId = ""
    var userId = ""
    var displayName = ""
    // The nullable fields start as null, so they stay null only when field 4, 5 or 6 is absent. A
    // present field, even an empty one, yields the decoded string.
    var picture: String? = null
    var customParticipantId: String? = null
    var presetName: String? = null
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        // If a field number repeats, the later value overwrites the earlier one.
        1 -> peerId = V6.n_2.p.b(reader)
        2 -> userId = V6.n_2.p.b(reader)
        3 -> displayName = V6.n_2.p.b(reader)
        4 -> picture = V6.n_2.p.b(reader)
        5 -> customParticipantId = V6.n_2.p.b(reader)
        6 -> presetName = V6.n_2.p.b(reader)
        else -> reader.r(tag)
      }
    }
    return WaitingRoomRequest(
      peerId = peerId,
      userId = userId,
      displayName = displayName,
      picture = picture,
      customParticipantId = customParticipantId,
      presetName = presetName,
      unknownFields = reader.j(token),
    )
  }
}
