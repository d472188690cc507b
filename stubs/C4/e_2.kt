// Short name of Google Play services' version constants, joined to the stand-in.
package C4

import com.google.android.gms.common.GoogleApiAvailability

object e_2 {
    @JvmField
    val a = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
}
