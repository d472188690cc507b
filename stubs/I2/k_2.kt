// Stand-in for androidx.window's SidecarCompat (the sidecar is provided by the device maker at run
// time): registers an activity's window token for layout reports.
package I2

import android.app.Activity
import android.os.IBinder

class k_2 {
    @JvmField
    val windowListenerRegisteredContexts = LinkedHashMap<IBinder, Activity>()

    fun c(windowToken: IBinder, activity: Activity) {
        windowListenerRegisteredContexts[windowToken] = activity
    }
}
