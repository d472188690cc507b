/*
 * Participant model on top of BaseParticipant that keeps its own audio and video flags. Each
 * setter stores its flag first and then dispatches a ParticipantEventHandler through the
 * participant controller. That handler's case reads the flag back when it builds the update event,
 * so the value just stored is the one reported. Pinned state is not stored here; it is worked out
 * from the controller's participant list and pinned peer id.
 */
package app.participant

import app.media.MediaHub
import app.permissions.HostPermissions as SessionConfig
import participant.BaseParticipant
import participant.MediaState

class Participant(
    id: String,
    userId: String,
    name: String,
    pictureUrl: String?,
    host: Boolean,
    customParticipantId: String?,
    participantFlags: MediaState,
    presetName: String,
    sessionConfig: SessionConfig?,
    participantController: ParticipantController,
    hostController: MediaHub
) : BaseParticipant(
        id,
        userId,
        name,
        pictureUrl,
        host,
        customParticipantId,
        participantFlags,
        presetName,
        sessionConfig,
        participantController,
        hostController
    ) {
    internal var audioEnabled: Boolean = false
    internal var videoEnabled: Boolean = false

    /**
     * The listener of this participant's tile (its video view) while one is attached; peer
     * actions reach it, and the active participants are those that have one.
     */
    var stateListener: Timing? = null

    override val isAudioEnabled: Boolean get() = this.audioEnabled

    override val isVideoEnabled: Boolean get() = this.videoEnabled
    /**
     * True only when some listed participant has the pinned peer id and that id is this
     * participant's. If no participant matches, find gives null and participantId is compared
     * against null.
     */
    override val isPinned: Boolean get() {
        val hasPinned =
                participantController.participants
                        .find { it.participantId == participantController.pinnedPeerId }
                        ?.participantId == participantId

        return hasPinned
    }

    /**
     * Case 20 makes the handler send onAudioUpdate, and case 19 in setVideoEnabled makes it send
     * onVideoUpdate.
     */
    fun setAudioEnabled(state: Boolean) {
        this.audioEnabled = state
        participantController.dispatchAction(
                action =
                        ParticipantEventHandler(participant = this, caseId = 20),
        )
    }

    fun setVideoEnabled(state: Boolean) {
        this.videoEnabled = state
        participantController.dispatchAction(
                action =
                        ParticipantEventHandler(
                                participant = this,
                                caseId = 19,
                        ),
        )
    }
}
