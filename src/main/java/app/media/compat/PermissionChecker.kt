package app.media.compat

import android.content.Context
import app.call2.PermissionType

/**
 * Whether the OS has granted a permission the meeting uses, read fresh on every call.
 */
class PermissionChecker(private val context: Context) {
    fun isGranted(type: PermissionType): Boolean {
        val permission = when (type) {
            PermissionType.CAMERA -> "android.permission.CAMERA"
            PermissionType.MICROPHONE -> "android.permission.RECORD_AUDIO"
            PermissionType.STORAGE -> "android.permission.READ_EXTERNAL_STORAGE"
            PermissionType.BLUETOOTH -> "android.permission.BLUETOOTH_CONNECT"
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        return context.checkSelfPermission(permission) == 0
    }
}
