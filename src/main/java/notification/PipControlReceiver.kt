package notification

import android.app.Notification
import android.content.Context
import android.os.Build

/**
 * Builds a notification for [channelId] field by field: priority, category, flags, the small icon
 * (on [notification]), title, text and whether the time is shown.
 */
class PipControlReceiver(private val context: Context, private val channelId: String) {
    var priority: Int = 0
    var category: String? = null
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var showWhen: Boolean = true

    /** The notification being built; its icon and flags are set here directly. */
    val notification: Notification = Notification()

    fun setFlag(mask: Int, value: Boolean) {
        notification.flags = if (value) notification.flags or mask else notification.flags and mask.inv()
    }

    @Suppress("DEPRECATION")
    fun build(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= 26) Notification.Builder(context, channelId) else Notification.Builder(context)
        builder.setSmallIcon(notification.icon)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setShowWhen(showWhen)
            .setPriority(priority)
            .setCategory(category)
            .setOngoing(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val built = builder.build()
        built.flags = built.flags or notification.flags
        return built
    }

    companion object {
        private const val MAX_LENGTH = 5 * 1024

        /** Text longer than 5120 characters is cut to that length, as notifications allow. */
        @JvmStatic
        fun limitCharSequenceLength(text: CharSequence?): CharSequence? =
            if (text != null && text.length > MAX_LENGTH) text.subSequence(0, MAX_LENGTH) else text
    }
}
