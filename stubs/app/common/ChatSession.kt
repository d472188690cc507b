// Readable name of a receiver registration helper (ContextCompat.registerReceiver's shape), handed to Context.
package app.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

object ChatSession {
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String?, flags: Int) =
        context.registerReceiver(receiver, filter, permission, null, flags)
}
