package app.platform3

import android.view.WindowManager
import app.call.OngoingCallHandler

/** Keeps the call's screen on (awake) or lets it sleep; window flags change on the UI thread. */
class WindowFlagRunnable(val awake: Boolean, val handler: OngoingCallHandler) : Runnable {
    override fun run() {
        val window = handler.activity.window
        if (awake) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
