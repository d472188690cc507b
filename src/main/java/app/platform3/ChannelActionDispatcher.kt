/*
 * Acts as a function from an action name to work on the host activity's UI thread. Each call posts
 * a NotificationActionRunnable for that action, with mode 0 when type is 0 and mode 1 for every
 * other type.
 */
package app.platform3

import android.app.Activity
import app.call.OngoingCallHandler

/**
 * Runs channel actions on the UI thread of the host's activity.
 */
class ChannelActionDispatcher(
    val host: OngoingCallHandler,
    val type: Int,
) : (String) -> Unit {
    /**
     * The cast throws if host.activity is not an Activity.
     */
    override operator fun invoke(action: String) {
        when (type) {
            0 ->
                (host.activity as Activity).runOnUiThread(
                    NotificationActionRunnable(
                        host, action,
                        0
                    )
                )

            else ->
                (host.activity as Activity).runOnUiThread(
                    NotificationActionRunnable(
                        host, action,
                        1
                    )
                )
        }
    }
}
