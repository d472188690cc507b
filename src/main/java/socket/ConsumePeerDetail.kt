package socket

import app.transport.SessionDescription2

/** The track a consumer's media arrives on: its id and the id of the stream that carries it. */
class ConsumedTrack(val trackId: String, val streamId: String)

/** One consumer the SFU created, with its track once the SFU's offer names it. */
class ConsumedConsumer(val id: String, val track: ConsumedTrack?)

/** The consumers of a consume-peer reply by producer id. */
class ConsumePeerData(val consumers: Map<String, ConsumedConsumer>)

/**
 * The SFU's reply to a consume-peer request: the consumers by producer id and the offer of the
 * receiving transport that carries their tracks.
 */
class ConsumePeerDetail(val data: ConsumePeerData?, val description: SessionDescription2?) {
    companion object {
        /**
         * The stream id of each track an offer sends, by track id, read from its a=msid lines
         * ("a=msid:<stream> <track>"); a section that does not send names no track.
         */
        @JvmStatic
        fun tracksOf(sdp: String): Map<String, String> {
            val tracks = LinkedHashMap<String, String>()
            var msid: List<String>? = null
            var sending = true
            fun flush() {
                val ids = msid
                if (sending && ids != null && ids.size > 1) tracks[ids[1]] = ids[0]
            }
            for (line in sdp.split("\r\n", "\n")) {
                when {
                    line.startsWith("m=") -> { flush(); msid = null; sending = true }
                    line.startsWith("a=msid:") -> msid = line.substringAfter(':').split(' ')
                    line == "a=recvonly" || line == "a=inactive" -> sending = false
                    line == "a=sendonly" || line == "a=sendrecv" -> sending = true
                }
            }
            flush()
            return tracks
        }
    }
}
