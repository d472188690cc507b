// Stand-in for androidx.credentials play-services' cancellation reviewer (Android-only library):
// runs the callback only while the signal is not cancelled.
package util

import android.os.CancellationSignal
import credentials.CancellationCheck

object CancellationCallbacks {
    @JvmStatic
    fun review(signal: CancellationSignal?, callback: () -> Unit) {
        if (!CancellationCheck.isCancelled(signal)) callback()
    }
}
