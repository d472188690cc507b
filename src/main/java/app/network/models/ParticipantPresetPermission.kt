/*
 * Holds the permissions of a participant preset: boolean capability flags, nested plugin, poll,
 * media and chat presets, and a few strings. Its @Serializable binding points to
 * ParticipantPresetPermissionSerializer, which maps each property to a snake_case key.
 */
package app.network.models

import kotlinx.serialization.Serializable

/**
 * The four nullable properties may hold null, but only three of them may be absent from input;
 * canSpotlight must still appear.
 */
@Serializable(with = ParticipantPresetPermissionSerializer::class)
data class ParticipantPresetPermission(
    val acceptWaitingRequests: Boolean,
    val disableParticipantAudio: Boolean,
    val disableParticipantScreenSharing: Boolean,
    val disableParticipantVideo: Boolean,
    val kickParticipant: Boolean,
    val pinParticipant: Boolean,
    val canRecord: Boolean,
    val waitingRoomType: String,
    val plugins: ParticipantPluginPreset,
    val polls: ParticipantPollPreset,
    val media: ParticipantMediaPreset,
    val chat: ParticipantChatPreset,
    val hiddenParticipant: Boolean,
    val showParticipantList: Boolean,
    val canEditDisplayName: Boolean,
    val canAcceptProductionRequests: Boolean,
    val canLivestream: Boolean,
    val isRecorder: Boolean?,
    val recorderType: String,
    val canSpotlight: Boolean?,
    val stageEnabled: Boolean?,
    val stageAccess: String?
)
