package app.participant

import participant.BaseParticipant

/**
 * What a participant's changes are sent to: its video, audio and screen share, a general update,
 * and pin and unpin.
 */
interface ParticipantListener {
    fun sendVideoUpdate(participant: BaseParticipant, isEnabled: Boolean)

    fun sendScreenShareUpdate(participant: BaseParticipant, isEnabled: Boolean)

    fun sendUpdate(participant: BaseParticipant)

    fun sendAudioUpdate(participant: BaseParticipant, isEnabled: Boolean)

    fun sendUnpinned(participant: BaseParticipant)

    fun sendPinned(participant: BaseParticipant)
}
