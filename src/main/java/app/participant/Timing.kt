package app.participant

import participant.BaseParticipant

/**
 * The listener of one participant's tile (its video view): media, pin, screen-share,
 * active-speaker and join/leave changes of that participant. Each does nothing unless overridden.
 */
interface Timing {
    fun onVideoChanged(participant: BaseParticipant, isEnabled: Boolean) {}

    fun onAudioChanged(participant: BaseParticipant, isEnabled: Boolean) {}

    fun onMediaChanged(participant: BaseParticipant, isEnabled: Boolean) {}

    fun pinParticipant(participant: BaseParticipant) {}

    fun unpinParticipant(participant: BaseParticipant) {}

    fun updateScreenShare(participant: BaseParticipant, isSharing: Boolean) {}

    fun updateActiveSpeaker(participant: BaseParticipant) {}

    fun onJoined(participant: BaseParticipant) {}

    fun onLeft(participant: BaseParticipant) {}
}
