package app.room

/**
 * The payload of PEER_STAGE_STATUS_UPDATE: a peer's new stage type (null when the tag is absent or
 * its value unknown) and the peer's id.
 */
class PeerStatusUpdate(
  @JvmField
  val stageType: StageType?,
  @JvmField
  val peerId: String,
  unknownFields: q9.j_2,
) : V6.k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerStatusUpdate) return false
    if (a() != other.a()) return false
    if (stageType != other.stageType) return false
    if (peerId != other.peerId) return false
    return true
  }

  // The hash is cached in Z once computed.
  override fun hashCode(): Int {
    var result = Z
    if (result != 0) return result
    result = a().hashCode()
    result = result * 37 + (stageType?.hashCode() ?: 0)
    result = result * 37 + peerId.hashCode()
    Z = result
    return result
  }

  override fun toString(): String = buildList {
    if (stageType != null) add("stage_type=$stageType")
    add("peer_id=$peerId")
  }.joinToString(prefix = "PeerStatusUpdate{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: PeerStatusUpdateAdapter =
        PeerStatusUpdateAdapter(
            V6.g_2.LENGTH_DELIMITED,
            PeerStatusUpdate::class,
            V6.r_2.PROTO_3,
            null
        )
  }
}
