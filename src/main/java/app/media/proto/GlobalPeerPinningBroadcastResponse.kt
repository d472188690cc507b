/*
 * Models a message that carries one participant id and binds it to a single shared
 * GlobalPeerPinningBroadcastResponseAdapter held in the companion. Each instance passes that
 * adapter and unknownFields to the k_2 supertype, and equals, hashCode and toString all work from
 * participantId together with the value returned by a().
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class GlobalPeerPinningBroadcastResponse(
    participant_id: String,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  @JvmField
  val participantId: String = participant_id

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningBroadcastResponse) return false
    if (a() != other.a()) return false
    if (participantId != other.participantId) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is stored in Z after the first computation and reused while Z is nonzero, so a hash
    // that happens to equal 0 is recomputed on every call.
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + participantId.hashCode()
      Z = result
    }
    return result
  }

  override fun toString(): String =
      ArrayList<String>().apply {
        StringConcat.addLabeled(participantId, "participant_id=", this)
      }.joinToString(prefix = "GlobalPeerPinningBroadcastResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: GlobalPeerPinningBroadcastResponseAdapter = GlobalPeerPinningBroadcastResponseAdapter(
        g_2.LENGTH_DELIMITED,
        GlobalPeerPinningBroadcastResponse::class,
        r_2.PROTO_3,
        null,
    )
  }
}
