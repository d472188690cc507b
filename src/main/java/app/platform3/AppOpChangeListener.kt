package app.platform3

import android.app.Activity
import android.app.AppOpsManager
import dispatch.ActionRunnable

/**
 * Runs the owner's action on the UI thread when an app op changes for this app's package
 * and the owner's permission check passes.
 */
class AppOpChangeListener(val owner: WebsiteUpdater) : AppOpsManager.OnOpChangedListener {

    override fun onOpChanged(op: String?, packageName: String?) {
        val activity: Activity = owner.activity
        activity.apply {
            // The callback reports ops of any package; a null packageName never matches, so
            // nothing runs.
            if ((packageName == this.packageName)&&(owner.hasInstallPermission()))
                runOnUiThread(
                    ActionRunnable(27, owner)
                )
        }
    }
}
