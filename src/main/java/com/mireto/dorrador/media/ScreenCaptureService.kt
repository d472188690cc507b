/*
 * Runs as a foreground service that, on each start, sets up a notification channel on API 26 and
 * above, builds an ongoing notification, posts it and enters the foreground with it. It then hands
 * the Intent stored under the "DATA" extra to the shared dataCallback. The callback lives in the
 * companion object, so callers must assign it before starting the service, and onDestroy clears
 * it.
 */
package com.mireto.dorrador.media

import com.mindupload.app.R
import compat.ConnectionData
import app.self.SelfEventHandler
import notification.PipControlReceiver

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

class ScreenCaptureService : Service() {
    companion object {
        /**
         * Shared by every instance of the service; while it is null, the extracted Intent is
         * simply dropped.
         */
        var dataCallback: ((Any?) -> Unit)? = null;
    }

    override fun onDestroy() {
        super.onDestroy();
        // After this, a later start delivers nothing until a new callback is assigned.
        dataCallback = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder: PipControlReceiver
        // Notification channels exist only from API 26, so older releases skip this block.
        if (Build.VERSION.SDK_INT >= 26) {
            ConnectionData.prepareChannelApi()
            val channel =
                ConnectionData.createChannel()
            ConnectionData.configureChannel(channel)
            val notificationManager =
                getSystemService("notification") as NotificationManager
            (notificationManager as NotificationManager).createNotificationChannel(channel)
        }
        builder = PipControlReceiver(this, "screen_share")
        builder.priority = 1
        builder.category = "service"
        // Flag 2 marks the notification as ongoing
        builder.setFlag(2, true)
        builder.notification.icon = R.drawable.ic_recording
        builder.contentTitle = PipControlReceiver.limitCharSequenceLength("Screen Share")
        builder.contentText = PipControlReceiver.limitCharSequenceLength("Recording")
        builder.showWhen = true
        val notification: Notification = builder.build()
        val notificationManager =
            getSystemService("notification") as NotificationManager
        (notificationManager as NotificationManager).notify(1337, notification)
        // Uses the same id, 1337, as the notify call above, so both calls refer to one
        // notification.
        startForeground(1337, notification)

        // A null intent or a missing extra yields null, and the callback is then skipped.
        val resultData = intent?.getParcelableExtra("DATA") as Intent?

        if (resultData != null) dataCallback?.invoke(resultData)

        // START_NOT_STICKY
        return 2
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
