/*
 * Converts RoomPeersInfoResponse to and from its encoded form. Each Peer goes to Peer.ADAPTER as
 * field number 1, so sizing, writing and reading of the nested entries are delegated to it.
 */
package app.room

class RoomPeersInfoResponseAdapter(
  fieldEncoding: V6.g_2,
  type: n8.d_2,
  syntax: V6.r_2,
  identity: Any?,
) : V6.n_2<RoomPeersInfoResponse>(fieldEncoding, type, syntax, identity) {
  override fun j(value: RoomPeersInfoResponse): Int {
    var size = value.a().size
    size += Peer.ADAPTER.a().k(1, value.peers)
    return size
  }

  override fun e(writer: A2.q_2, value: RoomPeersInfoResponse) {
    Peer.ADAPTER.a().h(writer, 1, value.peers)
    writer.w(value.a())
  }

  override fun f(writer: V6.p_2, value: RoomPeersInfoResponse) {
    writer.d(value.a())
    Peer.ADAPTER.a().i(writer, 1, value.peers)
  }

  override fun b(reader: A.v_2): RoomPeersInfoResponse {
    val peers = ArrayList<Peer>()
    val token = reader.g()
    while (true) {
      when (val tag = (reader.Y as V6.a_2).g()) {
        -1 -> break
        // Each field-1 occurrence decodes one Peer and appends it, keeping the input order.
        1 -> peers.add(Peer.ADAPTER.b(reader))
        else -> reader.r(tag)
      }
    }
    return RoomPeersInfoResponse(peers = peers, unknownFields = reader.j(token))
  }
}
