/*
 * Combines a participant id with audio, video and screenShare flags in one immutable message bound
 * to the shared HostMediaControlForPeerRequestAdapter. The id arrives as the constructor parameter
 * participant_id and is stored in participantId, while the flags are constructor properties;
 * equals checks a(), then the id, then each flag, and hashCode folds them in the same order.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.camera.StringConcat
import buffer.j_2

class HostMediaControlForPeerRequest(
    participant_id: String,
    @JvmField
    val audio: Boolean,
    @JvmField
    val video: Boolean,
    @JvmField
    val screenShare: Boolean,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  @JvmField
  val participantId: String = participant_id

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForPeerRequest) return false
    if (a() != other.a()) return false
    if (participantId != other.participantId) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screenShare != other.screenShare) return false
    return true
  }

  override fun hashCode(): Int {
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      // With a().hashCode() = h, id hash s and flags true, false, true, the result is
      // (((h*37+s)*37+1231)*37+1237)*37+1231, kept in Z when nonzero.
      result = result * 37 + participantId.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screenShare.hashCode()
      Z = result
    }
    return result
  }

  override fun toString(): String =
      ArrayList<String>().apply {
        // The id goes through StringConcat.addLabeled under participant_id, while the three flags
        // are always appended, even when false.
        StringConcat.addLabeled(participantId, "participant_id=", this)
        add("audio=$audio")
        add("video=$video")
        add("screen_share=$screenShare")
      }.joinToString(prefix = "HostMediaControlForPeerRequest{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: HostMediaControlForPeerRequestAdapter = HostMediaControlForPeerRequestAdapter(
        g_2.LENGTH_DELIMITED,
        HostMediaControlForPeerRequest::class,
        r_2.PROTO_3,
        null,
    )
  }
}
