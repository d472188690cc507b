package app.dispatch2

import app.credentials.CredentialCallback
import app.credentials.error.CredentialError

/** Hands a credential error to its callback on the executor that runs it (kind 0). */
class DispatchRunnable(
    @JvmField val callback: CredentialCallback,
    @JvmField val error: CredentialError,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        callback.onError(error)
    }
}
