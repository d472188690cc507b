/*
 * Immutable message holding a list of user id strings, written as field number 1 by
 * AcceptWaitingRoomRequestsAdapter through ADAPTER. equals, hashCode and toString each combine a()
 * with userIds.
 */
package app.room

class AcceptWaitingRoomRequests(
  userIds: List<String>,
  unknownFields: q9.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  @JvmField
  val userIds: List<String> = a5.g6_2.a("user_ids", userIds)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AcceptWaitingRoomRequests) return false
    if (a() != other.a()) return false
    if (userIds != other.userIds) return false
    return true
  }

  // The hash is cached in Z once computed.
  override fun hashCode(): Int {
    var result = Z
    // A computed hash of exactly 0 is never stored, so that case is recomputed on every call.
    if (result != 0) return result
    result = a().hashCode()
    result = result * 37
    result += userIds.hashCode()
    Z = result
    return result
  }

  /**
   * An empty list adds no entry, which gives AcceptWaitingRoomRequests{}.
   */
  override fun toString(): String = buildList {
    if (userIds.isNotEmpty()) add("user_ids=${a5.g6_2.c(userIds)}")
  }.joinToString(prefix = "AcceptWaitingRoomRequests{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: AcceptWaitingRoomRequestsAdapter =
        AcceptWaitingRoomRequestsAdapter(
            V6.g_2.LENGTH_DELIMITED,
            AcceptWaitingRoomRequests::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
