package app.room

/**
 * Tags 1 stageType and 2 peerId. b, e, f and j must use the same numbers and skip checks.
 */
class PeerStatusUpdateAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<PeerStatusUpdate>(fieldEncoding, type, syntax, identity) {
  override fun j(value: PeerStatusUpdate): Int {
    var size = value.a().size
    size += StageType.ADAPTER.k(1, value.stageType)
    if (value.peerId != "") size += V6.n_2.p.k(2, value.peerId)
    return size
  }

  override fun e(writer: A2.q_2, value: PeerStatusUpdate) {
    StageType.ADAPTER.h(writer, 1, value.stageType)
    if (value.peerId != "") V6.n_2.p.h(writer, 2, value.peerId)
    writer.w(value.a())
  }

  /**
   * Same content as e but in reverse order, with unknown fields first.
   */
  override fun f(writer: V6.p_2, value: PeerStatusUpdate) {
    writer.d(value.a())
    if (value.peerId != "") V6.n_2.p.i(writer, 2, value.peerId)
    StageType.ADAPTER.i(writer, 1, value.stageType)
  }

  override fun b(reader: A.v_2): PeerStatusUpdate {
    var stageType: StageType? = null
    var peerId = ""
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        1 -> try {
          stageType = StageType.ADAPTER.b(reader)
        } catch (e: V6.m_2) {
          // Unknown enum values are kept as unknown fields, and stageType stays as it was.
          reader.e(tag, V6.g_2.VARINT, e.X.toLong())
        }
        2 -> peerId = V6.n_2.p.b(reader)
        else -> reader.r(tag)
      }
    }
    return PeerStatusUpdate(stageType = stageType, peerId = peerId, unknownFields = reader.j(token))
  }
}
