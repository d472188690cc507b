package app.dispatch

import app.credentials.CredentialRequest
import app.credentials.error.CredentialError
import app.credentials.signin.CredentialPendingRequest

/**
 * Tells a sign-in request's callback that the hidden activity could not be launched: kind 4 for a
 * CredentialRequest, 8 for a CredentialPendingRequest.
 */
class CredentialTask(@JvmField val kind: Int, @JvmField val request: Any) : Runnable {
    override fun run() {
        val error = CredentialError("GET_INTERRUPTED", "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.")
        when (kind) {
            4 -> (request as CredentialRequest).callback.onError(error)
            else -> (request as CredentialPendingRequest).callback.onError(error)
        }
    }
}
