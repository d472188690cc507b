/*
 * Immutable message carrying one Long count, encoded by RoomPeerCountResponseAdapter through
 * ADAPTER. equals, hashCode and toString use a() together with count.
 */
package app.room

class RoomPeerCountResponse(
  @JvmField
  val count: Long,
  unknownFields: q9.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeerCountResponse) return false
    if (a() != other.a()) return false
    if (count != other.count) return false
    return true
  }

  // The hash is cached in Z once computed.
  override fun hashCode(): Int {
    var result = Z
    // A hash of 0 is never cached. Example: a().hashCode() 2 and count 5 give 2*37+5 = 79.
    if (result != 0) return result
    result = a().hashCode()
    result = result * 37
    result += count.hashCode()
    Z = result
    return result
  }

  override fun toString(): String = buildList {
    // count is printed even when 0, as in RoomPeerCountResponse{count=0}.
    add("count=$count")
  }.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: RoomPeerCountResponseAdapter =
        RoomPeerCountResponseAdapter(
            V6.g_2.LENGTH_DELIMITED,
            RoomPeerCountResponse::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
