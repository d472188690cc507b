package roomnode

import app.call2.PermissionType

/** One permission asked of the user in the meeting's permission dialog. */
data class RequestedPermission(val type: PermissionType)
