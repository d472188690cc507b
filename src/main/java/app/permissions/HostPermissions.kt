package app.permissions

/**
 * What the local participant may do to others: the waiting room, kicks, muting others' media,
 * recording and the stage. StageController and the stage socket events read canManageStage and
 * canHandleRequestToJoinStage, the waiting room canAcceptWaitingRequests.
 */
data class HostPermissions(
    val canAcceptWaitingRequests: Boolean,
    val canKick: Boolean,
    val canDisableAudio: Boolean,
    val canDisableVideo: Boolean,
    val canRecord: Boolean,
    val canManageStage: Boolean,
) {
    /**
     * Accepting stage requests is part of managing the stage.
     */
    val canAcceptStageRequests: Boolean get() = canManageStage

    val canHandleRequestToJoinStage: Boolean get() = canManageStage
}
