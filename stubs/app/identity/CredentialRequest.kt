// Stand-in for a Play services identity-credential request (an Android-only library): its payload
// is written to the transaction Parcel.
package app.identity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class CredentialRequest(val data: Bundle) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(data)
    }
}
