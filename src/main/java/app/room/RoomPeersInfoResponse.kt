/*
 * Immutable message carrying a list of Peer entries, encoded by RoomPeersInfoResponseAdapter
 * through ADAPTER. The constructor takes an ArrayList, but the exposed property is typed as List.
 */
package app.room

class RoomPeersInfoResponse(
  peers: ArrayList<Peer>,
  unknownFields: q9.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  @JvmField
  val peers: List<Peer> = a5.g6_2.a("peers", peers)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeersInfoResponse) return false
    if (a() != other.a()) return false
    if (peers != other.peers) return false
    return true
  }

  // The hash is cached in Z once computed.
  override fun hashCode(): Int {
    var result = Z
    // A result of 0 is never stored, so it is recomputed on each call.
    if (result != 0) return result
    result = a().hashCode()
    result = result * 37
    result += peers.hashCode()
    Z = result
    return result
  }

  override fun toString(): String = buildList {
    // Each Peer is printed by its own toString. An empty list gives RoomPeersInfoResponse{}.
    if (peers.isNotEmpty()) add("peers=$peers")
  }.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: RoomPeersInfoResponseAdapter =
        RoomPeersInfoResponseAdapter(
            V6.g_2.LENGTH_DELIMITED,
            RoomPeersInfoResponse::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
