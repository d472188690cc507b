/*
 * Immutable message for one waiting-room entry: three non-null strings (peer id, user id, display
 * name) and three nullable ones (picture, custom participant id, preset name). It is encoded by
 * WaitingRoomRequestAdapter through ADAPTER. equals, hashCode and toString read a() and the six
 * fields in the same order, so a field change has to be made in all three.
 */
package app.room

class WaitingRoomRequest(
  @JvmField
  val peerId: String,
  @JvmField
  val userId: String,
  @JvmField
  val displayName: String,
  @JvmField
  val picture: String?,
  @JvmField
  val customParticipantId: String?,
  @JvmField
  val presetName: String?,
  unknownFields: q9.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WaitingRoomRequest) return false
    if (a() != other.a()) return false
    if (peerId != other.peerId) return false
    if (userId != other.userId) return false
    if (displayName != other.displayName) return false
    if (picture != other.picture) return false
    if (customParticipantId != other.customParticipantId) return false
    if (presetName != other.presetName) return false
    return true
  }

  // The hash is cached in Z once computed; absent optional fields count as 0.
  override fun hashCode(): Int {
    var result = Z
    // A computed hash of 0 is not stored and is recomputed on each call.
    if (result != 0) return result
    result = a().hashCode()
    // Each step multiplies by 37 before adding the next field's hash. For example, a().hashCode()
    // 1 and a peerId hash of 2 give 1*37+2 = 39.
    result = result * 37
    result += peerId.hashCode()
    result = result * 37
    result += userId.hashCode()
    result = result * 37
    result += displayName.hashCode()
    result = result * 37
    result += picture.hashCode()
    result = result * 37
    result += customParticipantId.hashCode()
    result = result * 37
    result += presetName.hashCode()
    Z = result
    return result
  }

  override fun toString(): String = buildList {
    // The three non-null fields are always passed to A.e_2.z, even when empty. The nullable ones
    // are passed only when set.
    A.e_2.z(peerId, "peer_id=", this)
    A.e_2.z(userId, "user_id=", this)
    A.e_2.z(displayName, "display_name=", this)
    if (picture != null) A.e_2.z(picture, "picture=", this)
    if (customParticipantId != null) A.e_2.z(customParticipantId, "custom_participant_id=", this)
    if (presetName != null) A.e_2.z(presetName, "preset_name=", this)
  }.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: WaitingRoomRequestAdapter =
        WaitingRoomRequestAdapter(
            V6.g_2.LENGTH_DELIMITED,
            WaitingRoomRequest::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
