/*
 * Encodes and decodes PeerInfoResponse with the peer as field 1: j sizes a message, f writes it
 * forward, e writes it in reverse, and b reads it back.
 */
package app.room

import kotlin.reflect.KClass

class PeerInfoResponseAdapter(
    fieldEncoding: V6.g_2,
    type: KClass<*>,
    syntax: V6.r_2,
    identity: Any?
) : V6.n_2<PeerInfoResponse>(fieldEncoding, type, syntax, identity) {
    override fun j(value: PeerInfoResponse): Int {
        // The size is the unknown-field bytes plus, when present, the peer encoded as field 1; an
        // absent peer adds nothing.
        var size = value.a().size
        if (value.peer != null) {
            size += Peer.ADAPTER.k(1, value.peer)
        }
        return size
    }

    override fun f(writer: V6.p_2, value: PeerInfoResponse) {
        // Unknown fields are written before the peer here, the opposite order to e.
        writer.d(value.a())
        if (value.peer != null) {
            Peer.ADAPTER.i(writer, 1, value.peer)
        }
    }

    // Reverse writer: fields are written before the unknown fields.
    override fun e(writer: A2.q_2, value: PeerInfoResponse) {
        if (value.peer != null) {
            Peer.ADAPTER.h(writer, 1, value.peer)
        }
        writer.w(value.a())
    }

    override fun b(reader: A.v_2): PeerInfoResponse {
        var peer: Peer? = null
        // The token from g() is handed back to j after the loop to collect the unknown fields. Tag
        // −1 ends the message, a repeated tag 1 keeps the last peer, and any other tag goes to r.
        val token = reader.g()
        while (true) {
            when (val tag = (reader.Y as V6.a_2).g()) {
                -1 -> break
                1 -> peer = Peer.ADAPTER.b(reader)
                else -> reader.r(tag)
            }
        }
        return PeerInfoResponse(
            peer = peer,
            unknownFields = reader.j(token)
        )
    }
}
