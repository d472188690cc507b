/*
 * Represents a pinning request for one participant id, built around the shared
 * GlobalPeerPinningRequestAdapter in the companion that every instance hands to the k_2 supertype.
 * Equality, hashing and the text form are derived from participantId plus the a() value.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class GlobalPeerPinningRequest(
    participant_id: String,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  @JvmField
  val participantId: String = participant_id

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningRequest) return false
    // The a() values must match as well, so two requests with the same participantId but different
    // a() values compare unequal.
    if (a() != other.a()) return false
    if (participantId != other.participantId) return false
    return true
  }

  override fun hashCode(): Int {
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
        // The label passed is the proto field name participant_id, not the Kotlin property name
        // participantId.
        StringConcat.addLabeled(participantId, "participant_id=", this)
      }.joinToString(prefix = "GlobalPeerPinningRequest{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: GlobalPeerPinningRequestAdapter = GlobalPeerPinningRequestAdapter(
        g_2.LENGTH_DELIMITED,
        GlobalPeerPinningRequest::class,
        r_2.PROTO_3,
        null,
    )
  }
}
