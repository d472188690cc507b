package app.media.compat

import android.content.Context
import android.view.View

/**
 * The splash-fade state MainActivity owns: the overlay the splash exit listener leaves while
 * Flutter has not shown its first frame (isReady false), for the activity to fade then.
 */
class PermissionController(val activity: Context) {
    var overlay: View? = null

    var isReady = false
}
