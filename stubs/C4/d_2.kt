// Short name of Google Play services' availability check, joined to the stand-in.
package C4

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability

class d_2 {
    fun c(context: Context, minApkVersion: Int): Int =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, minApkVersion)

    companion object {
        @JvmField
        val d = d_2()
    }
}
