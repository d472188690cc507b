package device

import app.call2.PermissionType
import app.media.compat.PermissionChecker
import app.meeting.PlatformContext
import roomnode.RequestedPermission

/**
 * The meeting's camera, microphone and bluetooth permissions: the ones asked for in the last
 * dialog and whether the OS has granted each.
 */
class PermissionController(val platformContext: PlatformContext) {
    val requestedPermissions = ArrayList<RequestedPermission>()

    @Volatile
    var permissionsGranted = false

    private val checker = PermissionChecker(platformContext.activity)

    /** Reads the grants again after the dialog: granted when every requested one is. */
    fun refreshPermissions() {
        permissionsGranted = requestedPermissions.all { checker.isGranted(it.type) }
    }

    fun isGranted(type: PermissionType): Boolean = checker.isGranted(type)
}
