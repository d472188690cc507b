/*
 * Calls a Timing argument back: kind 0 reports the participant's video state, any other kind its
 * audio state, and the call returns Unit.
 */
package app.participant

import participant.BaseParticipant

class GridListenerCall(private val entry: BaseParticipant, private val kind: Int) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        val l = arg as Timing
        when (kind) {
            0 -> l.onVideoChanged(entry, entry.isVideoEnabled)
            else -> l.onAudioChanged(entry, entry.isAudioEnabled)
        }
        return Unit
    }
}
