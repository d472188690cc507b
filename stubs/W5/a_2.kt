// Stand-in for the record plugin's PermissionManager: X = the pending callback, Y = the activity.
// The answer to its request (code 1001) goes to the pending callback, once.
package W5

import android.app.Activity
import io.flutter.plugin.common.PluginRegistry

class a_2 : PluginRegistry.RequestPermissionsResultListener {
    @JvmField var X: V5.a_2? = null
    @JvmField var Y: Activity? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val callback = X
        if (requestCode != 1001 || callback == null) return false
        X = null
        callback.a(grantResults.isNotEmpty() && grantResults[0] == 0)
        return true
    }
}
