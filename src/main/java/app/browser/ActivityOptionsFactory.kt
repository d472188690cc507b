package app.browser

import android.app.ActivityOptions

/** Makes the options a browser tab is started with when the caller gave none. */
object ActivityOptionsFactory {
    @JvmStatic
    fun create(): ActivityOptions = ActivityOptions.makeBasic()
}
