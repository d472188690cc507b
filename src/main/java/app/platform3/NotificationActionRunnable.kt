package app.platform3

import app.call.OngoingCallHandler

/**
 * Sends a control pressed outside Flutter to Dart over the ongoing-call channel: mode 0 for a
 * picture-in-picture control ("controlPressed"), any other mode for a notification action
 * ("notificationAction"). The argument is the control's name.
 */
class NotificationActionRunnable(
    val host: OngoingCallHandler,
    val action: String,
    val mode: Int,
) : Runnable {
    override fun run() {
        host.channel.invokeMethod(if (mode == 0) "controlPressed" else "notificationAction", action)
    }
}
