/*
 * Receives identity credential callbacks over Binder and forwards a result to the ResultHandler
 * through ResultDispatcher only when its kind matches callbackType. A callbackType of 0 accepts
 * data results and 1 accepts list results. Every other callback, and any mismatched one, throws
 * UnsupportedOperationException.
 */
package app.identity

import app.binder.BaseBinderStub
import app.bridge.ResultDispatcher
import app.credentials.CredentialCodeResult
import app.credentials.CredentialResult
import app.credentials.DataResult
import app.credentials.ListResult
import app.tasks.ResultHandler
import com.google.android.gms.common.api.Status

internal class IdentityCredentialCallbackStub(
    private val resultHandler: ResultHandler,
    private val callbackType: Int,
) : BaseBinderStub(4), IdentityCredentialCallbacks {

    init {
        // Binds this stub to the callbacks interface descriptor; the string must match the
        // descriptor the remote side uses.
        attachInterface(
            this,
            "com.google.android.gms.identitycredentials.internal.IIdentityCredentialCallbacks",
        )
    }

    override fun onCredentialCodeResult(status: Status, result: CredentialCodeResult?) {
        throw UnsupportedOperationException()
    }

    override fun onListResult(status: Status, result: ListResult?) {
        when (callbackType) {
            // For example, a stub built with callbackType 0 throws here rather than dispatching a
            // list result.
            1 -> ResultDispatcher.dispatch(status, result, resultHandler)
            else -> throw UnsupportedOperationException()
        }
    }

    override fun onCredentialResult(status: Status, result: CredentialResult?) {
        throw UnsupportedOperationException()
    }

    override fun onDataResult(status: Status, result: DataResult?) {
        when (callbackType) {
            0 -> ResultDispatcher.dispatch(status, result, resultHandler)
            else -> throw UnsupportedOperationException()
        }
    }
}
