package app.platform

import android.app.Activity

/** The app's UI side as the SFU client reaches it: the activity whose UI thread runs view updates. */
interface AndroidPlatform {
    val activity: Activity
}
