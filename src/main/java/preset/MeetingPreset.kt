/*
 * Builds the local participant with its preset (ParticipantInfo) from the participant-details
 * reply. Permission names in the reply are matched to enum constants, and each has a fallback when
 * a name is missing or unknown. The media statuses feed the self permissions, including the
 * derived stage access. The self permissions go into the preset info, which is joined with the
 * participant's own fields.
 */
package preset

import app.call2.PermissionStatus
import app.network.models.UserDetailsResponse
import app.network.models.WaitingRoomType
import app.permissions.GridInfo
import app.permissions.HostPermissions
import app.permissions.MediaPermissions
import app.permissions.MiscellaneousPermissions
import app.permissions.ParticipantInfo
import app.permissions.PluginPermissions
import app.permissions.PollPermissions
import app.permissions.PresetInfo
import app.permissions.PrivateChatPermissions
import app.permissions.PublicChatPermissions
import app.permissions.RecorderType
import app.permissions.RtkDesignToken
import app.permissions.SelfPermissions
import app.permissions.VideoPermissions

/** The local participant with its preset, as the meeting's controllers are built from it. */
typealias MeetingPreset = ParticipantInfo

/**
 * The match is an exact, case-sensitive comparison with the constant's name, so a null or
 * unmatched name gives NOT_ALLOWED rather than throwing.
 */
private fun status(name: String?): PermissionStatus =
    PermissionStatus.values().firstOrNull { it.name == name } ?: PermissionStatus.NOT_ALLOWED

/**
 * The participant and its preset from the participant-details reply. An unknown permission name
 * counts as NOT_ALLOWED; a missing stage access is ALLOWED when any media may be produced.
 */
fun MeetingPreset(details: UserDetailsResponse): MeetingPreset {
    val preset = details.preset
    val permissions = preset.permissions
    val media = permissions.media
    val video = status(media.video.canProduce)
    val audio = status(media.audio.canProduce)
    val screenshare = status(media.screenshare.canProduce)
    // A stage access that is present but unknown becomes NOT_ALLOWED and does not use the media
    // fallback. When it is absent, the status with the lowest ordinal among video, audio and
    // screenshare wins. That list always has three entries, so the final NOT_ALLOWED is never
    // reached.
    val stageAccess = permissions.stageAccess?.let { status(it) }
        ?: listOf(video, audio, screenshare).minByOrNull { it.ordinal } ?: PermissionStatus.NOT_ALLOWED
    // Only video is wrapped in VideoPermissions; audio and screenshare pass as bare statuses. A
    // missing isRecorder, canSpotlight or stageEnabled counts as false, and an unknown
    // recorderType counts as NONE.
    val selfPermissions = SelfPermissions(
        HostPermissions(
            permissions.acceptWaitingRequests,
            permissions.kickParticipant,
            permissions.disableParticipantAudio,
            permissions.disableParticipantVideo,
            permissions.canRecord,
            permissions.canAcceptProductionRequests,
        ),
        permissions.canLivestream,
        PluginPermissions(canClose = permissions.plugins.canClose, canLaunch = permissions.plugins.canStart, config = permissions.plugins.config),
        PollPermissions(permissions.polls.canCreate, permissions.polls.canVote, permissions.polls.canView),
        MediaPermissions(VideoPermissions(video), audio, screenshare),
        permissions.chat.publicPreset.let { PublicChatPermissions(it.canSend, it.text, it.files) },
        PrivateChatPermissions(permissions.chat.privatePreset),
        MiscellaneousPermissions(
            permissions.canEditDisplayName,
            permissions.hiddenParticipant,
            permissions.isRecorder ?: false,
            RecorderType.values().firstOrNull { it.name == permissions.recorderType } ?: RecorderType.NONE,
            permissions.canSpotlight ?: false,
            permissions.stageEnabled ?: false,
            stageAccess,
        ),
        preset.config,
    )
    val tokens = preset.ui.designTokens
    // An unknown waiting-room type falls back to SKIP, and the grid is taken from the preset's
    // mobile streams config only.
    val presetInfo = PresetInfo(
        preset.config,
        preset.name,
        WaitingRoomType.values().firstOrNull { it.name == permissions.waitingRoomType } ?: WaitingRoomType.SKIP,
        GridInfo(preset.config.streamsConfig.mobile),
        selfPermissions,
        RtkDesignToken(tokens.borderRadius, tokens.borderWidth, tokens.colors),
    )
    val participant = details.participant
    // A missing participant name becomes an empty string; the meeting title comes from the reply's
    // meeting part.
    return ParticipantInfo(
        id = participant.id,
        name = participant.name ?: "",
        picture = participant.picture,
        customParticipantId = participant.customParticipantId,
        organizationId = participant.organizationId,
        presetInfo = presetInfo,
        meetingTitle = details.meeting.title,
    )
}
