package app.credentials

import android.content.Context
import app.credentials.CredentialCallback
import java.util.concurrent.Executor

/**
 * A sign-in request as ActionDispatcher kind 1 reads it: the context that launches the hidden
 * activity, its request code, and the executor and callback that hear a failed launch.
 */
class CredentialRequest(
    @JvmField val context: Context,
    @JvmField val requestCode: Int,
    @JvmField val executor: Executor,
    @JvmField val callback: CredentialCallback,
)
