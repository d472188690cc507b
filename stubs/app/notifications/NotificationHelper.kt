// Readable name of a notification manager wrapper (NotificationManagerCompat's shape): manager is the system's.
package app.notifications

import android.app.NotificationManager
import android.content.Context

class NotificationHelper(context: Context) {
    val manager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
}
