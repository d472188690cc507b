package app.permissions

import app.network.models.ParticipantPresetConfig

/**
 * The local participant's permissions, taken from its preset. EventRouter rebuilds it field by
 * field when a preset patch for self arrives; asMap is what Dart receives as selfPermissions.
 */
data class SelfPermissions(
    val host: HostPermissions,
    val livestream: Boolean,
    val plugins: PluginPermissions,
    val polls: PollPermissions,
    val media: MediaPermissions,
    val publicChat: PublicChatPermissions,
    val privateChat: PrivateChatPermissions,
    val miscellaneous: MiscellaneousPermissions,
    val userConfig: ParticipantPresetConfig,
) {
    /**
     * The stage files read the host rights under this name.
     */
    val hostControls: HostPermissions get() = host

    /**
     * Public chat rights, as the chat controller and the permission events read them.
     */
    val chat: Chat get() = Chat(publicChat)

    class Chat(private val publicChat: PublicChatPermissions) {
        val canSend: Boolean get() = publicChat.canSend

        val canSendText: Boolean get() = publicChat.canSend && publicChat.text

        val canSendFiles: Boolean get() = publicChat.canSend && publicChat.files

        /**
         * Sending to everyone needs the send right and at least one kind of content.
         */
        val publicChatAllowed: Boolean get() = publicChat.canSend && (publicChat.text || publicChat.files)
    }

    fun asMap(): Map<String, Any?> = mapOf(
        "host" to mapOf(
            "canAcceptWaitingRequests" to host.canAcceptWaitingRequests,
            "canKick" to host.canKick,
            "canDisableAudio" to host.canDisableAudio,
            "canDisableVideo" to host.canDisableVideo,
            "canRecord" to host.canRecord,
            "canManageStage" to host.canManageStage,
        ),
        "plugins" to mapOf(
            "canClose" to plugins.canClose,
            "canLaunch" to plugins.canLaunch,
            "canEditAcl" to plugins.canEditAcl,
        ),
        "polls" to mapOf(
            "canCreate" to polls.canCreate,
            "canVote" to polls.canVote,
            "canView" to polls.canView,
        ),
        "media" to mapOf(
            "video" to media.video.permission.name,
            "audio" to media.audioPermission.name,
            "screenshare" to media.screenshare.name,
        ),
        // Mutable, because PluginEvents writes canSend into it in place.
        "chat" to mutableMapOf<String, Any?>(
            "canSend" to publicChat.canSend,
            "text" to publicChat.text,
            "files" to publicChat.files,
            "privateChat" to mapOf(
                "canSend" to privateChat.canSend,
                "text" to privateChat.canSendText,
                "files" to privateChat.canSendFiles,
                "canReceive" to privateChat.canReceiveMessages,
            ),
        ),
        "canLivestream" to livestream,
        "miscellaneous" to mapOf(
            "canEditDisplayName" to miscellaneous.canEditDisplayName,
            "isHiddenParticipant" to miscellaneous.isHiddenParticipant,
            "isRecorder" to miscellaneous.isRecorder,
            "recorderType" to miscellaneous.recorderType.name,
            "canSpotlight" to miscellaneous.canSpotLight,
            "stageEnabled" to miscellaneous.stageEnabled,
            "stageAccess" to miscellaneous.stageAccess.name,
        ),
    )
}
