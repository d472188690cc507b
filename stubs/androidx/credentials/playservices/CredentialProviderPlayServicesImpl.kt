// Stand-in for androidx.credentials' Play-services provider (Android-only library): only its
// companion is referenced.
package androidx.credentials.playservices

class CredentialProviderPlayServicesImpl {
    companion object
}
