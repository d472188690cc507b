/*
 * Converts Peer to and from tagged wire form using tags 1 to 9. j sums the size, e writes
 * ascending tags, f mirrors e for the reverse writer, and b rebuilds a Peer from the tags read.
 * All three writers skip the same defaults (empty strings for tags 1 to 3, false for tag 8, null
 * flags for tag 9), and b starts from those same defaults, so such values come back unchanged.
 */
package app.room

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.m_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

internal class PeerAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?)
    : n_2<Peer?>(fieldEncoding, type, syntax, identity) {

    override fun j(value: Peer?): Int {
        // The total starts at the size of a(); a Peer with only userId "u1" among tags 1 to 3 adds
        // the tag-2 entry and nothing for tags 1 and 3.
        var size = value!!.a().size
        val peerId = value.peerId
        if (peerId != "") {
            size += p.k(1, peerId)
        }
        val userId = value.userId
        if (userId != "") {
            size += p.k(2, userId)
        }
        val displayName = value.displayName
        if (displayName != "") {
            size += p.k(3, displayName)
        }
        // Tags 4 to 7 are passed without a check, null values included.
        size += StageType.ADAPTER.k(4, value.stageType)
        size += p.k(5, value.customParticipantId)
        size += p.k(6, value.presetId)
        size += p.k(7, value.displayPictureUrl)
        val waitlisted = value.waitlisted
        if (waitlisted) {
            size += f.k(8, waitlisted)
        }
        val flags = value.flags
        if (flags != null) {
            size += PeerFlags.ADAPTER.k(9, flags)
        }
        return size
    }

    override fun e(writer: q_2, value: Peer?) {
        val peerId = value!!.peerId
        val userId = value.userId
        val displayName = value.displayName
        if (peerId != "") {
            p.h(writer, 1, peerId)
        }
        if (userId != "") {
            p.h(writer, 2, userId)
        }
        if (displayName != "") {
            p.h(writer, 3, displayName)
        }
        StageType.ADAPTER.h(writer, 4, value.stageType)
        p.h(writer, 5, value.customParticipantId)
        p.h(writer, 6, value.presetId)
        p.h(writer, 7, value.displayPictureUrl)
        val waitlisted = value.waitlisted
        if (waitlisted) {
            f.h(writer, 8, waitlisted)
        }
        val flags = value.flags
        if (flags != null) {
            PeerFlags.ADAPTER.h(writer, 9, flags)
        }
        // a() is written after the fields here and before them in f.
        writer.w(value.a())
    }

    // The reverse writer takes the fields from the last tag to the first.
    override fun f(writer: p_2, value: Peer?) {
        writer.d(value!!.a())
        val flags = value.flags
        if (flags != null) {
            PeerFlags.ADAPTER.i(writer, 9, flags)
        }
        val waitlisted = value.waitlisted
        if (waitlisted) {
            f.i(writer, 8, waitlisted)
        }
        p.i(writer, 7, value.displayPictureUrl)
        p.i(writer, 6, value.presetId)
        p.i(writer, 5, value.customParticipantId)
        StageType.ADAPTER.i(writer, 4, value.stageType)
        val displayName = value.displayName
        if (displayName != "") {
            p.i(writer, 3, displayName)
        }
        val userId = value.userId
        if (userId != "") {
            p.i(writer, 2, userId)
        }
        val peerId = value.peerId
        if (peerId != "") {
            p.i(writer, 1, peerId)
        }
    }

    override fun b(reader: v_2): Peer {
        var peerId = ""
        var userId = ""
        var displayName = ""
        var stageType: StageType? = null
        var customParticipantId: String? = null
        var presetId: String? = null
        var displayPictureUrl: String? = null
        var waitlisted = false
        var flags: PeerFlags? = null

        // The token from reader.g() is taken before the loop and handed to reader.j after it; the
        // result is the last constructor argument.
        val token = reader.g()
        while (true) {
            val tag = (reader.Y as a_2).g()
            when (tag) {
                -1 -> break
                // A tag read twice overwrites the first value, so the last one wins; -1 ends the
                // loop and any unlisted tag goes to reader.r.
                1 -> peerId = p.b(reader)
                2 -> userId = p.b(reader)
                3 -> displayName = p.b(reader)
                // If StageType.ADAPTER throws m_2, stageType keeps its earlier value, null if tag
                // 4 was not seen before, and the loop goes on.
                4 -> {
                    try {
                        stageType = StageType.ADAPTER.b(reader)
                    } catch (e: m_2) {
                        // Unknown enum values are kept as unknown fields.
                        reader.e(tag, g_2.VARINT, e.X.toLong())
                    }
                }
                5 -> customParticipantId = p.b(reader)
                6 -> presetId = p.b(reader)
                7 -> displayPictureUrl = p.b(reader)
                // The !! turns a null result from f.b into a NullPointerException, ending the
                // decode.
                8 -> waitlisted = f.b(reader)!!
                9 -> flags = PeerFlags.ADAPTER.b(reader)
                else -> reader.r(tag)
            }
        }

        return Peer(peerId, userId, displayName, stageType,
            customParticipantId, presetId, displayPictureUrl, waitlisted, flags, reader.j(token))
    }
}
