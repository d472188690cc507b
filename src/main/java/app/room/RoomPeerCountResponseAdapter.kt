/*
 * Converts RoomPeerCountResponse to and from its encoded form, with count as field number 1. A
 * count of 0 is left out of size and output, and decoding starts from 0, so a zero count
 * round-trips as an absent field.
 */
package app.room

class RoomPeerCountResponseAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<RoomPeerCountResponse>(fieldEncoding, type, syntax, identity) {
  override fun j(value: RoomPeerCountResponse): Int {
    var size = value.a().size
    if (value.count != 0L) size += V6.n_2.k.k(1, value.count)
    return size
  }

  override fun e(writer: A2.q_2, value: RoomPeerCountResponse) {
    if (value.count != 0L) V6.n_2.k.h(writer, 1, value.count)
    writer.w(value.a())
  }

  override fun f(writer: V6.p_2, value: RoomPeerCountResponse) {
    writer.d(value.a())
    if (value.count != 0L) V6.n_2.k.i(writer, 1, value.count)
  }

  override fun b(reader: A.v_2): RoomPeerCountResponse {
    var count = 0L
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        // If field 1 appears more than once, the last value read is kept.
        1 -> count = V6.n_2.k.b(reader)
        else -> reader.r(tag)
      }
    }
    return RoomPeerCountResponse(count = count, unknownFields = reader.j(token))
  }
}
