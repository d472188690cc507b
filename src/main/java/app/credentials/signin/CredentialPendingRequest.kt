package app.credentials.signin

import android.content.Context
import app.credentials.CredentialCallback
import java.util.concurrent.Executor

/**
 * A sign-in request that already carries its pending intent (ActionDispatcher kind 4): the
 * context that launches the hidden activity, its request code, and where a failed launch is told.
 */
class CredentialPendingRequest(
    @JvmField val context: Context,
    @JvmField val requestCode: Int,
    @JvmField val executor: Executor,
    @JvmField val callback: CredentialCallback,
)
