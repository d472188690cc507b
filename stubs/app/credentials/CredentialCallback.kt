// Stand-in for androidx.credentials' CredentialManagerCallback (an Android-only library).
package app.credentials

interface CredentialCallback {
    fun onResult(result: Any?)

    fun onError(error: Any?)
}
