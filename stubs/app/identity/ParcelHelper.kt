// Readable name of Play services' typed parcel writer as the auth calls use it (the app.parcels
// stand-in's writeParcelable).
package app.identity

import android.os.Parcel
import android.os.Parcelable

object ParcelHelper {
    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        app.parcels.ParcelHelper.writeParcelable(parcel, value)
    }
}
