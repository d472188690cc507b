// Stand-in for Play services' compliance options (an Android-only library): caller and data-owner
// product ids, processing reason and whether the call carries user data, written to a Parcel.
package app.calls

import android.os.Parcel
import android.os.Parcelable

class CallOptions(
    val callerProductId: Int,
    val dataOwnerProductId: Int,
    val processingReason: Int,
    val isUserData: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(callerProductId)
        dest.writeInt(dataOwnerProductId)
        dest.writeInt(processingReason)
        dest.writeInt(if (isUserData) 1 else 0)
    }
}
