package app.permissions

import app.call2.PermissionStatus

/**
 * The preset's video permission, read by MediaPermissions.isVideoAllowed.
 */
data class VideoPermissions(
    val permission: PermissionStatus,
)
