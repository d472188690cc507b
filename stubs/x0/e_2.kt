// Stand-in for Credential Manager's CredentialManagerCallback: onResult, a = onError.
package x0

interface e_2<R, E> {
    fun onResult(result: R)
    fun a(error: E)
}
