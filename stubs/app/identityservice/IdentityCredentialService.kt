// Stand-in for Play services' identity-credential service interface (an Android-only library).
package app.identityservice

import android.os.IInterface

interface IdentityCredentialService : IInterface
