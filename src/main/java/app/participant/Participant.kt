package app.participant

import participant.BaseParticipant
import participant.SessionConfig

class Participant(
    id: String,
    userId: String,
    name: String,
    metadata: String?,
    reactionEnabled: Boolean,
    quality: String?,
    state: SessionConfig,
    blockList: BlockList?,
    participantController: ParticipantController,
    hostController: HostController
) : BaseParticipant(
        id,
        userId,
        name,
        metadata,
        reactionEnabled,
        quality,
        state,
        blockList,
        participantController,
        hostController
    ) {
    /**
     * Both flags start false; the setters below change them and notify emitters.
     */
    internal var audioEnabled: Boolean = false
    internal var videoEnabled: Boolean = false

    override fun isAudioEnabled(): Boolean = this.audioEnabled

    override fun isVideoEnabled(): Boolean = this.videoEnabled
    /**
     * True only when the pinned id matches a listed participant whose id equals this one. A stale
     * pinned id or an absent match gives false.
     */
    override fun isPinned(): Boolean {
        val hasPinned =
                participantController.participants
                        .find { it.participantId == participantController.pinnedParticipantId }
                        ?.participantId == participantId

        return hasPinned
    }

    /**
     * The field is assigned before notifying because handler case 20 reads audioEnabled when it
     * runs.
     */
    fun setAudioEnabled(state: Boolean) {
        this.audioEnabled = state
        participantController.notifyEmitters(
                handler =
                        ParticipantEventHandler(participant = this, caseId = 20),
        )
    }

    /**
     * The field is assigned before notifying because handler case 19 reads videoEnabled when it
     * runs.
     */
    fun setVideoEnabled(state: Boolean) {
        this.videoEnabled = state
        participantController.notifyEmitters(
                handler =
                        ParticipantEventHandler(
                                participant = this,
                                caseId = 19,
                        ),
        )
    }
}
