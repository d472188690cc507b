package app.browser

import android.app.ActivityOptions

/** Settings on start options that only newer platforms have (API 34 and above). */
object ActivityOptionsHelper {
    /** Whether the started activity may learn the identity of the app that started it. */
    @JvmStatic
    fun setShareIdentity(options: ActivityOptions, enabled: Boolean) {
        options.setShareIdentityEnabled(enabled)
    }
}
