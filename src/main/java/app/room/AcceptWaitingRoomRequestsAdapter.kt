/*
 * Converts AcceptWaitingRoomRequests to and from its encoded form. j totals the size, e and f
 * write the same data in opposite orders, and b rebuilds the message.
 */
package app.room

class AcceptWaitingRoomRequestsAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<AcceptWaitingRoomRequests>(fieldEncoding, type, syntax, identity) {
  override fun j(value: AcceptWaitingRoomRequests): Int {
    var size = value.a().size
    size += V6.n_2.p.a().k(1, value.userIds)
    return size
  }

  override fun e(writer: A2.q_2, value: AcceptWaitingRoomRequests) {
    // Unlike the scalar fields in the other adapters, the list is passed on with no emptiness
    // check.
    V6.n_2.p.a().h(writer, 1, value.userIds)
    writer.w(value.a())
  }

  override fun f(writer: V6.p_2, value: AcceptWaitingRoomRequests) {
    writer.d(value.a())
    V6.n_2.p.a().i(writer, 1, value.userIds)
  }

  override fun b(reader: A.v_2): AcceptWaitingRoomRequests {
    val userIds = ArrayList<String>()
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        // Each field-1 occurrence appends one id, so the input order and any duplicates are kept.
        1 -> userIds.add(V6.n_2.p.b(reader))
        else -> reader.r(tag)
      }
    }
    return AcceptWaitingRoomRequests(userIds = userIds, unknownFields = reader.j(token))
  }
}
