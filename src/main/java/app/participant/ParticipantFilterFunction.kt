/*
 * Dispatches on caseIndex: cases 2 and 4 send an emitter the pending participants deduplicated by
 * id, while 5 and 6 send a MediaHub update built from a fresh RoomSnapshot, and these cases return
 * Unit.
 */
package app.participant

import app.events2.ParticipantEmitter
import app.media.MediaHub

class ParticipantFilterFunction(
    private val controller: ParticipantController,
    private val caseIndex: Int
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any {
        // Cases 0 and 1 and any unlisted index return whether the participant is the pinned one,
        // and case 3 tests for self.
        when (caseIndex) {
            0, 1 -> { val p = arg as Participant; return p.participantId == controller.pinnedPeerId }
            2, 4 -> { val e = arg as ParticipantEmitter; e.sendActiveParticipantsChanged(ArrayList(controller.pendingParticipants.distinctBy { it.participantId })) }
            3 -> { val p = arg as Participant; return p.participantId == controller.selfParticipant.id }
            5, 6 -> { val e = arg as ParticipantEmitter; e.sendUpdate(RoomSnapshot(controller).let { MediaHub(it, controller.hostController, it) }) }
            else -> { val p = arg as Participant; return p.participantId == controller.pinnedPeerId }
        }
        return Unit
    }
}
