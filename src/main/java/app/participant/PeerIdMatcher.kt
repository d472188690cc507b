/*
 * Predicate matching a participant whose id equals the mute model's peerId, where every kind value
 * compares the same way.
 */
package app.participant

import inbound.WebSocketPeerMuteModel

class PeerIdMatcher(private val targetPeerId: WebSocketPeerMuteModel, private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(arg: Any?): Boolean {
        val p = arg as Participant
        when (kind) {
            0 -> return p.participantId == targetPeerId.peerId
            else -> return p.participantId == targetPeerId.peerId
        }
    }
}
