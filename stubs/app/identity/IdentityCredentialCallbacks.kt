// Stand-in for Play services' identity-credential callbacks interface (an Android-only library).
package app.identity

import android.os.IInterface
import app.credentials.CredentialCodeResult
import app.credentials.CredentialResult
import app.credentials.DataResult
import app.credentials.ListResult
import com.google.android.gms.common.api.Status

interface IdentityCredentialCallbacks : IInterface {
    fun onCredentialCodeResult(status: Status, result: CredentialCodeResult?)

    fun onListResult(status: Status, result: ListResult?)

    fun onCredentialResult(status: Status, result: CredentialResult?)

    fun onDataResult(status: Status, result: DataResult?)
}
