/*
 * Encodes and decodes PluginStoreItem by field number: 1 timestamp, 2 peer id and 3 store key,
 * each read and written through n_2.p, and 4 the payload through n_2.o. b loops over tags until
 * -1, e writes fields 1 to 4 and then a(), f writes a() and then fields 4 to 1, and j adds up
 * sizes under the same skip tests.
 */
package app.plugin.proto

import A.v_2
import A2.q_2
import buffer.j_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

class PluginStoreItemAdapter(fieldEncoding: g_2,
                             type: d_2,
                             syntax: r_2,
                             identity: Any?) :
            n_2<PluginStoreItem>(fieldEncoding, type, syntax, identity){
    override fun b(reader: v_2): PluginStoreItem {
        // A string whose tag never appears stays "".
        var timestamp = ""
        var peer_id = ""
        var store_key = ""
        // The payload starts as j_2.EMPTY, the same value e, f and j test against. A payload equal to
        // j_2.EMPTY is therefore never written, and it reads back as j_2.EMPTY.
        var payload: j_2 = j_2.EMPTY

        // The token is taken before the first tag and handed to reader.j after the loop, and that
        // result becomes unknownFields.
        val token = reader.g()

        my_loop@ while (true) {
            val nextTag = (reader.Y as a_2).g()
            when (nextTag) {
                // -1 marks the end of the message
                -1 -> break@my_loop
                // If a tag from 1 to 3 appears twice, the later value overwrites the earlier one.
                1 -> timestamp = n_2.p.b(reader) as String
                2 -> peer_id = n_2.p.b(reader) as String
                3 -> store_key = n_2.p.b(reader) as String
                // A repeated tag 4 replaces the payload rather than joining it with the earlier
                // one.
                4 -> payload = n_2.o.b(reader) as j_2
                else -> reader.r(nextTag)
            }
        }

        return PluginStoreItem(
            timestamp = timestamp,
            peerId = peer_id,
            storeKey = store_key,
            payload = payload,
            unknownFields = reader.j(token),
        )
    }

    override fun e(writer: q_2, value: PluginStoreItem) {
        // Each field is written only when it differs from its default, "" for strings and
        // j_2.EMPTY for the payload, so an item with all defaults writes just a().
        val peerID = value.peerId
        val payload = value.payload
        val storeKey = value.storeKey
        val timestamp = value.timestamp
        if (timestamp != "") n_2.p.h(writer, 1, value.timestamp)
        if (peerID != "") n_2.p.h(writer, 2, value.peerId)
        if (storeKey != "") n_2.p.h(writer, 3, value.storeKey)
        if (payload != j_2.EMPTY) n_2.o.h(writer, 4, value.payload)
        writer.w(value.a())
    }

    // The reverse writer takes the fields from last to first.
    override fun f(writer: p_2, value: PluginStoreItem) {
        val peerID = value.peerId
        val payload = value.payload
        val storeKey = value.storeKey
        val timestamp = value.timestamp
        // Written first because this writer works last to first, so a() ends up after field 1,
        // matching the position e gives it.
        writer.d(value.a())
        if (payload != j_2.EMPTY) n_2.o.i(writer, 4, value.payload)
        if (storeKey != "") n_2.p.i(writer, 3, value.storeKey)
        if (peerID != "") n_2.p.i(writer, 2, value.peerId)
        if (timestamp != "") n_2.p.i(writer, 1, value.timestamp)
    }

    override fun j(value: PluginStoreItem): Int {
        val payload = value.payload
        val storeKey = value.storeKey
        val peerID = value.peerId
        // Example: an item with only a timestamp set and the rest at defaults totals a().size plus
        // n_2.p.k(1, timestamp).
        var total = value.a().size
        val timestamp = value.timestamp
        if (timestamp != "") total += n_2.p.k(1, timestamp)
        if (peerID != "") total += n_2.p.k(2, peerID)
        if (storeKey != "") total += n_2.p.k(3, storeKey)
        if (payload != j_2.EMPTY) total += n_2.o.k(4, payload)
        return total
    }
}
