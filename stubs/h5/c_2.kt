// Stand-in for Google ID's GoogleIdTokenCredential: c phone number, d id, e id token, f display
// name, g profile picture, h family name, i given name.
package h5

import android.net.Uri

class c_2(
    @JvmField val c: String?,
    @JvmField val d: String?,
    @JvmField val e: String?,
    @JvmField val f: String?,
    @JvmField val g: Uri?,
    @JvmField val h: String?,
    @JvmField val i: String?,
)
