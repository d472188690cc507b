package inbound

import kotlinx.serialization.Serializable

/**
 * Wire form comes from MeetingPeerFlagsSerializer; every flag is optional and defaults to false.
 */
@Serializable(with = MeetingPeerFlagsSerializer::class)
data class MeetingPeerFlags(
    val hiddenParticipant: Boolean = false,
    val recorder: Boolean = false,
    val webinarHiddenParticipant: Boolean = false,
)
