/*
 * Encodes and decodes HostMediaControlForAllPeerRequest with audio, video and screenShare at tags
 * 1, 2 and 3, all read and written through n_2.f. b starts every flag at false and sets each from
 * its tag, e and f write only the flags that are true, and j sums sizes under the same conditions,
 * so a message with every flag false encodes to nothing but the a() value.
 */
package app.media.proto

import A2.q_2
import V6.g_2
import V6.n_2
import V6.p_2
import V6.r_2
import A.v_2
import kotlin.reflect.KClass

class HostMediaControlForAllPeerRequestAdapter(
    encoding: g_2,
    type: KClass<*>?,
    syntax: r_2,
    identity: Any?
) :
    n_2<HostMediaControlForAllPeerRequest>(encoding, type, syntax, identity) {

    override fun b(reader: v_2): HostMediaControlForAllPeerRequest {
        var audio = false
        var video = false
        var screenShare = false
        val token = reader.g()
        while (true) {
            // a tag of -1 marks the end of the message
            when (val tag = reader.Y.g()) {
                -1 -> {
                    return HostMediaControlForAllPeerRequest(
                        audio = audio,
                        video = video,
                        screenShare = screenShare,
                        unknownFields = reader.j(token)
                    )
                }
                // A flag may appear more than once; each read replaces the earlier value, so the
                // last one decides.
                1 -> audio = n_2.f.b(reader)
                2 -> video = n_2.f.b(reader)
                3 -> screenShare = n_2.f.b(reader)
                else -> reader.r(tag)
            }
        }
    }

    override fun e(writer: q_2, value: HostMediaControlForAllPeerRequest) {
        // For audio=true, video=false, screenShare=true, e writes tag 1, skips tag 2, writes tag 3
        // and then the a() value.
        if (value.audio) n_2.f.h(
            writer,
            1,
            value.audio
        )
        if (value.video) n_2.f.h(
            writer,
            2,
            value.video
        )
        if (value.screenShare) n_2.f.h(
            writer,
            3,
            value.screenShare
        )
        writer.w(value.a())
    }

    override fun f(writer: p_2, value: HostMediaControlForAllPeerRequest) {
        with(writer) {
            d(value.a())
            // After d(a()) the flags go from tag 3 down to 1, the reverse of e; a new field must
            // sit at the matching mirrored position in both writers.
            if (value.screenShare) n_2.f.i(
                writer,
                3,
                value.screenShare
            )
            if (value.video) n_2.f.i(
                writer,
                2,
                value.video
            )
            if (value.audio) n_2.f.i(
                writer,
                1,
                value.audio
            )
        }
    }

    override fun j(value: HostMediaControlForAllPeerRequest): Int {
        // For the same example this is a().size + n_2.f.k(1, true) + n_2.f.k(3, true); a false
        // flag adds nothing, in step with the writers.
        var result = value.a().size
        if (value.audio) result += n_2.f.k(1, value.audio)
        if (value.video) result += n_2.f.k(2, value.video)
        if (value.screenShare) result += n_2.f.k(3, value.screenShare)
        return result
    }
}
