/*
 * Converts PeerFlags to and from tagged wire form: preset_name under tag 1, recorder_type under
 * tag 2 and hidden_participant under tag 3. The writers skip empty strings and false, and b starts
 * from those same defaults, so flags of "", "" and false add nothing beyond a() and decode back to
 * those values.
 */
package app.room

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

class PeerFlagsAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?)
    : n_2<PeerFlags?>(fieldEncoding, type, syntax, identity) {

    override fun j(value: PeerFlags?): Int {
        // Size starts from a() and adds a tagged entry only for each non-default field, matching
        // the checks in e and f.
        var size = value!!.a().size
        val presetName = value.preset_name
        if (presetName != "") {
            size += p.k(1, presetName)
        }
        val recorderType = value.recorder_type
        if (recorderType != "") {
            size += p.k(2, recorderType)
        }
        val hiddenParticipant = value.hidden_participant
        if (hiddenParticipant) {
            size += f.k(3, hiddenParticipant)
        }
        return size
    }

    override fun e(writer: q_2, value: PeerFlags?) {
        val presetName = value!!.preset_name
        val recorderType = value.recorder_type
        if (presetName != "") {
            p.h(writer, 1, presetName)
        }
        if (recorderType != "") {
            p.h(writer, 2, recorderType)
        }
        val hiddenParticipant = value.hidden_participant
        if (hiddenParticipant) {
            f.h(writer, 3, hiddenParticipant)
        }
        // a() goes last here, after tag 3, and first in f.
        writer.w(value.a())
    }

    // The reverse writer takes the fields from the last tag to the first.
    override fun f(writer: p_2, value: PeerFlags?) {
        writer.d(value!!.a())
        val hiddenParticipant = value.hidden_participant
        if (hiddenParticipant) {
            f.i(writer, 3, hiddenParticipant)
        }
        val recorderType = value.recorder_type
        if (recorderType != "") {
            p.i(writer, 2, recorderType)
        }
        val presetName = value.preset_name
        if (presetName != "") {
            p.i(writer, 1, presetName)
        }
    }

    override fun b(reader: v_2): PeerFlags {
        var hiddenParticipant = false
        var presetName = ""
        var recorderType = ""

        // The token from reader.g() precedes the loop and is handed to reader.j afterwards for the
        // last constructor argument.
        val token = reader.g()
        while (true) {
            val tag = (reader.Y as a_2).g()
            when (tag) {
                -1 -> break
                1 -> presetName = p.b(reader)
                2 -> recorderType = p.b(reader)
                // The !! turns a null result from f.b into a NullPointerException.
                3 -> hiddenParticipant = f.b(reader)!!
                else -> reader.r(tag)
            }
        }

        return PeerFlags(presetName, recorderType, hiddenParticipant, reader.j(token))
    }
}
