// Stand-in for the merged runnable that AppOpChangeListener posts to the UI thread (kind 27):
// answers the open install-permission request of a WebsiteUpdater once the app op grants it.
package dispatch

import app.platform3.WebsiteUpdater

class ActionRunnable(val kind: Int, val primary: Any?) : Runnable {
    override fun run() {
        when (kind) {
            27 -> {
                val owner = primary as WebsiteUpdater
                val callback = owner.permissionCallback ?: return
                // Stop watching and clear the callback once answered, so the result is sent once.
                owner.appOpsManager.stopWatchingMode(owner.opChangedListener)
                callback.success(owner.hasInstallPermission())
                owner.permissionCallback = null
            }
            else -> throw IllegalStateException("ActionRunnable kind $kind is not joined")
        }
    }
}
