// Readable name of ContextCompat.checkSelfPermission and ActivityCompat.requestPermissions, handed to Android.
package permission

import android.app.Activity
import android.content.Context

object PermissionHelper {
    @JvmStatic
    fun checkPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)

    /**
     * Skips ActivityCompat's rejection of null or empty permission names.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
