// Stand-in for Play services' ApiMetadata (an Android-only library): the feature metadata written
// after each request.
package app.identity

import android.os.Parcel
import android.os.Parcelable

class ApiFeatures : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(0)
    }

    companion object {
        @JvmStatic
        fun current(): ApiFeatures = ApiFeatures()
    }
}
