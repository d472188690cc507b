/*
 * Wraps an optional Peer as a proto3 message whose equality covers both the peer and the unknown
 * fields from a().
 */
package app.room

/**
 * Response that contains details about a peer.
 */
class PeerInfoResponse(
  @JvmField
  val peer: Peer?,
  unknownFields: q9.j_2
) : V6.k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerInfoResponse) return false
    return a() == other.a()
        && peer == other.peer
  }

  override fun hashCode(): Int {
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      // A null peer contributes 0, and the result is cached in Z the same way as in PeerFlags.
      // toString leaves the peer out when it is null.
      result = result * 37 + (peer?.hashCode() ?: 0)
      Z = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (peer != null) result += """peer=$peer"""
    return result.joinToString(prefix = "PeerInfoResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: PeerInfoResponseAdapter = PeerInfoResponseAdapter(
      V6.g_2.LENGTH_DELIMITED,
      PeerInfoResponse::class,
      V6.r_2.PROTO_3,
      null
    )
  }
}
