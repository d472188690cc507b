/*
 * Holds three independent flags, audio, video and screenShare, as one immutable message bound to
 * the shared HostMediaControlForAllPeerRequestAdapter, with no participant id. equals and hashCode
 * combine the a() value with the three flags in declaration order.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import buffer.j_2

class HostMediaControlForAllPeerRequest(
    @JvmField
    val audio: Boolean,
    @JvmField
    val video: Boolean,
    @JvmField
    val screenShare: Boolean,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerRequest) return false
    if (a() != other.a()) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screenShare != other.screenShare) return false
    return true
  }

  override fun hashCode(): Int {
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      // Kotlin hashes true as 1231 and false as 1237, so with a().hashCode() = h and all flags
      // true the result is ((h*37+1231)*37+1231)*37+1231, wrapping on Int overflow.
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screenShare.hashCode()
      Z = result
    }
    return result
  }

  /**
   * Every flag is printed even when false, for example
   * HostMediaControlForAllPeerRequest{audio=true, video=false, screen_share=false}.
   */
  override fun toString(): String =
      buildList {
        add("audio=$audio")
        add("video=$video")
        add("screen_share=$screenShare")
      }.joinToString(prefix = "HostMediaControlForAllPeerRequest{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: HostMediaControlForAllPeerRequestAdapter = HostMediaControlForAllPeerRequestAdapter(
        g_2.LENGTH_DELIMITED,
        HostMediaControlForAllPeerRequest::class,
        r_2.PROTO_3,
        null,
    )
  }
}
