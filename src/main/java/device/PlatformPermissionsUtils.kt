package device

import android.app.Activity
import app.call2.PermissionType
import kotlinx.coroutines.CompletableDeferred
import roomnode.RequestedPermission

/**
 * Asks the user for the meeting's permissions through [activity]; the activity hands the answer
 * back through [onRequestPermissionsResult].
 */
class PlatformPermissionsUtils(val activity: Activity) {
    @Volatile
    private var pending = CompletableDeferred<Boolean>()

    /** Called by the activity with the dialog's answer; granted when every permission was. */
    fun onRequestPermissionsResult(grantResults: IntArray) {
        pending.complete(grantResults.isNotEmpty() && grantResults.all { it == 0 })
    }

    /** Waits for the answer to the dialog just shown and calls onGranted or onDenied. */
    suspend fun awaitPermissionResults(requested: List<RequestedPermission>, onGranted: () -> Unit, onDenied: () -> Unit) {
        val granted = requested.isEmpty() || pending.await()
        pending = CompletableDeferred()
        if (granted) onGranted() else onDenied()
    }

    companion object {
        fun toAndroidPermission(permission: RequestedPermission): String = when (permission.type) {
            PermissionType.CAMERA -> "android.permission.CAMERA"
            PermissionType.MICROPHONE -> "android.permission.RECORD_AUDIO"
            PermissionType.STORAGE -> "android.permission.READ_EXTERNAL_STORAGE"
            PermissionType.BLUETOOTH -> "android.permission.BLUETOOTH_CONNECT"
        }
    }
}
