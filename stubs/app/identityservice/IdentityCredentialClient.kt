// Stand-in for Play services' identity-credential client (an Android-only library): a GMS client
// whose service is the identity-credential service.
package app.identityservice

import com.google.android.gms.common.internal.a_2

open class IdentityCredentialClient(private val service: IdentityCredentialService) : a_2() {
    override fun i(): Any = service
}
