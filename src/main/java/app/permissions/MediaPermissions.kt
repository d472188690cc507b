/*
 * Holds a participant's video, audio and screenshare permission states; the two flags compare
 * video and audio against ALLOWED.
 */
package app.permissions

import app.call2.PermissionStatus

data class MediaPermissions(
    val video: VideoPermissions,
    val audioPermission: PermissionStatus,
    val screenshare: PermissionStatus,
) {
    val isVideoAllowed = video.permission == PermissionStatus.ALLOWED

    val isAudioAllowed = audioPermission == PermissionStatus.ALLOWED
}
