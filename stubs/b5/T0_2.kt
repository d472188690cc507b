// Short name of AndroidX core's ContextCompat / ActivityCompat permission calls:
// a = checkSelfPermission, d = requestPermissions.
package b5

import android.app.Activity
import android.content.Context
import android.os.Process

object T0_2 {
    @JvmStatic
    fun a(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())

    @JvmStatic
    fun d(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
