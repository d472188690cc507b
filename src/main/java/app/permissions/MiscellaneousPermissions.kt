/*
 * Groups flags for display-name editing, hidden or recorder participation, spotlighting and stage
 * access into one immutable value.
 */
package app.permissions

import app.call2.PermissionStatus

data class MiscellaneousPermissions(
    val canEditDisplayName: Boolean,
    val isHiddenParticipant: Boolean,
    val isRecorder: Boolean,
    val recorderType: RecorderType,
    val canSpotLight: Boolean,
    val stageEnabled: Boolean,
    val stageAccess: PermissionStatus,
)
