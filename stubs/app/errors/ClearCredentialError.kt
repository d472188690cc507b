// Stand-in for androidx.credentials' ClearCredentialException (an Android-only library).
package app.errors

open class ClearCredentialError(message: String?) : Exception(message)
