/*
 * Decodes and encodes SelectedPeersDiffResponse by handing each entry to
 * SelectedPeersDiffEntry.ADAPTER. The entries' own fields are read and written there, so this
 * adapter handles only tag 1 and the list as a whole.
 */
package app.media.proto

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import kotlin.reflect.KClass

class SelectedPeersDiffResponseAdapter(
    fieldEncoding: g_2,
    typeClass: KClass<*>,
    syntax: r_2,
    identity: Any?,
) : n_2<Any>(fieldEncoding, typeClass, syntax, identity) {
  override fun b(reader: v_2): Any {
    val entries = ArrayList<SelectedPeersDiffEntry>()
    val token = reader.g()
    while (true) {
      val tag = (reader.Y as a_2).g()
      when (tag) {
        -1 -> break
        // Each tag 1 decodes one nested entry and appends it, keeping wire order; other tags go to
        // reader.r.
        1 -> entries.add(SelectedPeersDiffEntry.ADAPTER.b(reader) as SelectedPeersDiffEntry)
        else -> reader.r(tag)
      }
    }
    return SelectedPeersDiffResponse(
        entries = entries,
        unknownFields = reader.j(token),
    )
  }

  override fun e(writer: q_2, message: Any) {
    val value = message as SelectedPeersDiffResponse
    SelectedPeersDiffEntry.ADAPTER.a().h(writer, 1, value.entries)
    writer.w(value.a())
  }

  override fun f(writer: p_2, message: Any) {
    val value = message as SelectedPeersDiffResponse
    // As in the other adapters, f hands a() over before the list, while e does so after it.
    writer.d(value.a())
    SelectedPeersDiffEntry.ADAPTER.a().i(writer, 1, value.entries)
  }

  override fun j(message: Any): Int {
    val value = message as SelectedPeersDiffResponse
    var size = value.a().size
    size += SelectedPeersDiffEntry.ADAPTER.a().k(1, value.entries)
    return size
  }
}
