// The API 33 read of the Google ID token's profile picture, through the type-checked Bundle accessor.
package app.dispatch

import android.net.Uri
import android.os.Bundle

object ApiCompat {
    @JvmStatic
    fun getProfilePictureUri(data: Bundle): Uri? =
        data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri::class.java)
}
