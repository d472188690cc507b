package app.credentials.cancel

import android.os.CancellationSignal

object CredentialUtils {
    /** A request without a signal is never cancelled. */
    @JvmStatic
    fun isCanceled(signal: CancellationSignal?): Boolean = signal?.isCanceled == true
}
