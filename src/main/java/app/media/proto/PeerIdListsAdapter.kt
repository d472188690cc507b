/*
 * Decodes and encodes SelectedPeersResponse, which holds two lists of peer ids: audioPeers under
 * tag 1 and compulsoryPeers under tag 2. Each list goes through p.a() whole, so e, f and j have no
 * skip checks of their own.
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

class PeerIdListsAdapter(
    fieldEncoding: g_2,
    typeClass: KClass<*>,
    syntax: r_2,
    identity: Any?,
) : n_2<Any>(fieldEncoding, typeClass, syntax, identity) {
  override fun b(reader: v_2): Any {
    val audioPeers = ArrayList<String>()
    val compulsoryPeers = ArrayList<String>()
    val token = reader.g()
    while (true) {
      val tag = (reader.Y as a_2).g()
      // Each tag 1 or 2 appends one id, so ids keep their wire order within each list even when
      // the two tags interleave. Tag -1 ends the loop and other tags go to reader.r.
      when (tag) {
        -1 -> break
        1 -> audioPeers.add(p.b(reader) as String)
        2 -> compulsoryPeers.add(p.b(reader) as String)
        else -> reader.r(tag)
      }
    }
    return SelectedPeersResponse(
        audioPeers = audioPeers,
        compulsoryPeers = compulsoryPeers,
        unknownFields = reader.j(token),
    )
  }

  override fun e(writer: q_2, message: Any) {
    val value = message as SelectedPeersResponse
    p.a().h(writer, 1, value.audioPeers)
    p.a().h(writer, 2, value.compulsoryPeers)
    writer.w(value.a())
  }

  override fun f(writer: p_2, message: Any) {
    val value = message as SelectedPeersResponse
    writer.d(value.a())
    p.a().i(writer, 2, value.compulsoryPeers)
    p.a().i(writer, 1, value.audioPeers)
  }

  override fun j(message: Any): Int {
    val value = message as SelectedPeersResponse
    var size = value.a().size
    size += p.a().k(1, value.audioPeers)
    size += p.a().k(2, value.compulsoryPeers)
    return size
  }
}
