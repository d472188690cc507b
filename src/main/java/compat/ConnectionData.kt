package compat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The screen-share notification's channel ("screen_share"): created at low importance, without
 * badge or sound. Channels exist from API 26; callers check the level first.
 */
object ConnectionData {
    const val CHANNEL_ID = "screen_share"

    /** Fails early, below API 26, where there are no channels. */
    @JvmStatic
    fun prepareChannelApi() {
        check(Build.VERSION.SDK_INT >= 26) { "Notification channels need API 26" }
    }

    @JvmStatic
    @RequiresApi(26)
    fun createChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, "Screen Share", NotificationManager.IMPORTANCE_LOW)

    @JvmStatic
    @RequiresApi(26)
    fun configureChannel(channel: NotificationChannel) {
        channel.setShowBadge(false)
        channel.setSound(null, null)
        channel.description = "Shown while the screen is shared"
    }
}
