package app.self

import app.models.Permission
import app.permissions.HostPermissions
import app.permissions.SelfPermissions

/**
 * The local participant's rights grouped as the bridge checks them: screen sharing and its limit,
 * joining the stage, and the host rights.
 */
class SelfRights(permissions: SelfPermissions, maxScreenShareCount: Int) {
    val media: MediaRights = MediaRights(permissions.media.screenshare)

    /** How many screen shares may be active at once in the meeting. */
    val screenShareLimits: ScreenShareLimits? = ScreenShareLimits(maxScreenShareCount)

    /** Whether the participant may join the stage itself, must ask, or may not. */
    val stage: StageRights = StageRights(permissions.miscellaneous.stageAccess)

    val host: HostPermissions = permissions.host

    class MediaRights(val screenShare: Permission)

    class ScreenShareLimits(val maxActive: Int)

    class StageRights(val joinPermission: Permission)
}
