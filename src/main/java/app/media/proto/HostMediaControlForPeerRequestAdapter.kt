/*
 * Encodes and decodes HostMediaControlForPeerRequest with participantId at tag 1 and audio, video,
 * screenShare at tags 2, 3 and 4. b collects fields until the end marker and then builds the
 * message, e writes tags 1 to 4 and then the a() value, f writes d(a()) and then tags 4 down to 1,
 * and j adds the sizes under the same skip rules for an empty id and false flags.
 */
package app.media.proto

import A2.q_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import A.v_2
import kotlin.reflect.KClass

class HostMediaControlForPeerRequestAdapter(
    encoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    identity: Any?
) :
    n_2<HostMediaControlForPeerRequest>(encoding, type, syntax, identity) {

    override fun b(reader: v_2): HostMediaControlForPeerRequest {
        var participantId = ""
        var audio = false
        var video = false
        var screenShare = false
        val token = reader.g()
        while (true) {
            // a tag of -1 marks the end of the message
            when (val tag = reader.Y.g()) {
                -1 -> break
                // A repeated tag overwrites the earlier value, and any tag never seen keeps its
                // starting value, an empty id or false.
                1 -> participantId = p.b(reader)
                2 -> audio = n_2.f.b(reader)
                3 -> video = n_2.f.b(reader)
                4 -> screenShare = n_2.f.b(reader)
                else -> reader.r(tag)
            }
        }
        return HostMediaControlForPeerRequest(
            participant_id = participantId,
            audio = audio,
            video = video,
            screenShare = screenShare,
            unknownFields = reader.j(token)
        )
    }

    override fun e(writer: q_2, value: HostMediaControlForPeerRequest) {
        // For participantId "p1" with only video true, e writes tag 1 and tag 3 and then the a()
        // value; tags 2 and 4 are skipped.
        if (value.participantId != "") p.h(
            writer,
            1,
            value.participantId
        )
        if (value.audio) n_2.f.h(
            writer,
            2,
            value.audio
        )
        if (value.video) n_2.f.h(
            writer,
            3,
            value.video
        )
        if (value.screenShare) n_2.f.h(
            writer,
            4,
            value.screenShare
        )
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: HostMediaControlForPeerRequest) {
        with(writer) {
            d(value.a())
            // This descending order must mirror e exactly: a field written last before w(a()) in e
            // is written first after d(a()) here.
            if (value.screenShare) n_2.f.i(
                writer,
                4,
                value.screenShare
            )
            if (value.video) n_2.f.i(
                writer,
                3,
                value.video
            )
            if (value.audio) n_2.f.i(
                writer,
                2,
                value.audio
            )
            if (value.participantId != "") p.i(
                writer,
                1,
                value.participantId
            )
        }
    }

    override fun j(value: HostMediaControlForPeerRequest): Int {
        // For that example the size is a().size + p.k(1, "p1") + n_2.f.k(3, true).
        var result = value.a().size
        if (value.participantId != "") result += p.k(1, value.participantId)
        if (value.audio) result += n_2.f.k(2, value.audio)
        if (value.video) result += n_2.f.k(3, value.video)
        if (value.screenShare) result += n_2.f.k(4, value.screenShare)
        return result
    }
}
