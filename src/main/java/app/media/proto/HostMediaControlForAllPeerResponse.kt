/*
 * Wraps one status string as an immutable message tied to the shared
 * HostMediaControlForAllPeerResponseAdapter, with equals, hashCode and toString using status
 * together with the a() value.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class HostMediaControlForAllPeerResponse(
    @JvmField
    val status: String,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerResponse) return false
    if (a() != other.a()) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      // The status hash is folded in with factor 37 on top of a().hashCode(), and the result is
      // kept in Z only when nonzero.
      result = result * 37 + status.hashCode()
      Z = result
    }
    return result
  }

  override fun toString(): String =
      ArrayList<String>().apply {
        StringConcat.addLabeled(status, "status=", this)
      }.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: HostMediaControlForAllPeerResponseAdapter = HostMediaControlForAllPeerResponseAdapter(
        g_2.LENGTH_DELIMITED,
        HostMediaControlForAllPeerResponse::class,
        r_2.PROTO_3,
        null,
    )
  }
}
