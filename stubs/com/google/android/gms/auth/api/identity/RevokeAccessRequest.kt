// Stand-in for Play services' RevokeAccessRequest (an Android-only library): its payload is written to the
// transaction Parcel.
package com.google.android.gms.auth.api.identity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class RevokeAccessRequest(val data: Bundle = Bundle()) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeBundle(data)
    }
}
