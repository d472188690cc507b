// Stand-in for androidx.credentials play-services' cancellation check (Android-only library): a
// null signal never counts as cancelled.
package credentials

import android.os.CancellationSignal
import android.util.Log

object CancellationCheck {
    @JvmStatic
    fun isCancelled(signal: CancellationSignal?): Boolean {
        if (signal != null && signal.isCanceled) {
            Log.i("PlayServicesImpl", "the flow has been canceled")
            return true
        }
        return false
    }
}
