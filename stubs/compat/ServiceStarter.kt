// Readable name of ContextCompat.startForegroundService, handed to Context.
package compat

import android.content.Context
import android.content.Intent

object ServiceStarter {
    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) = context.startForegroundService(intent)
}
