// Stand-in for the record plugin's PermissionManager: X = the pending callback, Y = the activity.
package W5

import android.app.Activity

class a_2 {
    @JvmField var X: V5.a_2? = null
    @JvmField var Y: Activity? = null
}
