/*
 * Wraps a list of SelectedPeersDiffEntry rows as an immutable message whose equality and hash
 * cover the list and a(). Its companion ADAPTER is a SelectedPeersDiffResponseAdapter.
 */
package app.media.proto

import V6.g_2
import V6.k_2
import V6.r_2
import app.bridge.g6_2
import buffer.j_2

/**
 * List of [SelectedPeersDiffEntry] rows.
 */
class SelectedPeersDiffResponse(
    entries: ArrayList<SelectedPeersDiffEntry>,
    unknownFields: j_2,
) : k_2(ADAPTER, unknownFields) {
  /**
   * The stored list is whatever g6_2.a returns for the argument under the name entries.
   */
  @JvmField
  val entries: List<SelectedPeersDiffEntry> = g6_2.a("entries", entries) as List<SelectedPeersDiffEntry>

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SelectedPeersDiffResponse) return false
    return a() == other.a() && entries == other.entries
  }

  override fun hashCode(): Int {
    var result = Z
    if (result == 0) {
      result = a().hashCode()
      result = result * 37 + entries.hashCode()
      Z = result
    }
    return result
  }

  /**
   * An empty list prints SelectedPeersDiffResponse{}; otherwise the list's own toString shows each
   * entry's text.
   */
  override fun toString(): String = buildList {
    if (entries.isNotEmpty()) add("entries=$entries")
  }.joinToString(prefix = "SelectedPeersDiffResponse{", separator = ", ", postfix = "}")

  companion object {
    @JvmField
    val ADAPTER: SelectedPeersDiffResponseAdapter =
        SelectedPeersDiffResponseAdapter(
            g_2.LENGTH_DELIMITED,
            SelectedPeersDiffResponse::class,
            r_2.PROTO_3,
            null,
        )
  }
}
