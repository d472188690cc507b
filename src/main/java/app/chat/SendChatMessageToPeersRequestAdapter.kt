/*
 * Encodes and decodes SendChatMessageToPeersRequest, using tag 1 for the repeated peer ids, tag 2
 * for the payload type and tag 3 for the payload. e writes tags 1 to 3, f writes 3 to 1, and j
 * sums the same sizes. All three skip payloadType 0 and an empty payload, and b restores exactly
 * those defaults when the tags are absent.
 */
package app.chat

import A.v_2

import A2.q_2

import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2

import n8.d_2

class SendChatMessageToPeersRequestAdapter : n_2<SendChatMessageToPeersRequest> {
    constructor(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) : super(fieldEncoding, type, syntax, identity)

    override fun b(reader: v_2): SendChatMessageToPeersRequest {
        val peerIds = mutableListOf<String>()
        val token = reader.g()
        var payloadType = 0
        var payload = ""

        while (true) {
            val field = (reader.Y as a_2).g()
            // Branch order in the when does not matter, since only the tag picks the branch. Tag 1
            // may arrive after tags 2 or 3, and each occurrence still appends a peer id.
            when (field) {
                -1 -> break
                2 -> payloadType = (n_2.g.b(reader) as Number).toInt()
                3 -> payload = n_2.p.b(reader) as String
                1 -> peerIds.add(n_2.p.b(reader) as String)
                else -> reader.r(field)

            }
        }

        val unknownFields = reader.j(token)
        return SendChatMessageToPeersRequest(
            peer_ids = peerIds,
            payloadType = payloadType,
            payload = payload,
            unknownFields = unknownFields
        )
    }

    override fun e(writer: q_2, request: SendChatMessageToPeersRequest) {
        val peerIds = request.peerIds
        val payloadType = request.payloadType
        val payload = request.payload

        // The peer id list is written whatever its length, unlike tags 2 and 3, which are guarded.
        n_2.p.a().h(writer, 1, peerIds)
        if (payloadType != 0) {
            n_2.g.h(writer, 2, payloadType)
        }
        if (payload != "") {
            n_2.p.h(writer, 3, payload)
        }
        writer.w(request.a())
    }

    // The reverse writer takes the fields from the last tag to the first.
    override fun f(writer: p_2, request: SendChatMessageToPeersRequest) {
        val peerIds = request.peerIds
        val payloadType = request.payloadType
        val payload = request.payload

        val unknownFields = request.a()
        writer.d(unknownFields)
        if (payload != "") {
            n_2.p.i(writer, 3, payload)
        }
        if (payloadType != 0) {
            n_2.g.i(writer, 2, payloadType)
        }
        // Written last, after tags 3 and 2, so that the reverse writer gets the tags in descending
        // order.
        n_2.p.a().i(writer, 1, peerIds)
    }

    override fun j(request: SendChatMessageToPeersRequest): Int {
        val peerIds = request.peerIds
        val payloadType = request.payloadType
        val payload = request.payload

        var size = request.a().size
        // Starts from request.a().size plus the peer id list; i then adds the guarded tags. A
        // request with payloadType 0 and payload "" therefore sizes to just those first two terms.
        var i = size + n_2.p.a().k(1, peerIds)
        if (payloadType != 0) {
            i += n_2.g.k(2, payloadType)
        }
        if (payload != "") {
            i += n_2.p.k(3, payload)
        }
        return i
    }
}
