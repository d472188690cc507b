package app.participants

import app.participant.ParticipantController
import app.self.SelfView

/** The participant controller's state as the bridge reads it: the local participant first. */
class ParticipantsStore(private val controller: ParticipantController) {
    fun localParticipant(): SelfView = SelfView(controller.selfParticipant)

    /** The id of the participant pinned for everyone, or null. */
    fun pinnedPeerId(): String? = controller.pinnedPeerId
}
