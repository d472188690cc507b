/*
 * Sizes, writes and reads a Media by its unknown fields alone, since no tag is read into a field
 * of its own.
 */
package app.meeting.permissions

import A.v_2
import A2.q_2
import V6.a_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import n8.d_2

/**
 * Codec for Media: every tag goes through reader.r into unknownFields and is written back as is.
 */
class MediaAdapter(fieldEncoding: g_2, type: d_2, syntax: r_2, identity: Any?) :
    n_2<Media>(fieldEncoding, type, syntax, identity) {
    override fun j(value: Media): Int = value.a().size

    override fun e(writer: q_2, value: Media) {
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: Media) {
        writer.d(value.a())
    }

    override fun b(reader: v_2): Media {
        val token = reader.g()
        // The loop ends only on tag -1, and every other tag is handed to reader.r, so no tag stops
        // the read early.
        while (true) {
            when (val tag = (reader.Y as a_2).g()) {
                -1 -> break
                else -> (reader.r(tag))
            }
        }
        return Media(unknownFields = reader.j(token))
    }
}
