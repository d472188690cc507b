// Stand-in for Play services' API call metadata (an Android-only library): the compliance options
// plus an enabled flag, written to a Parcel after them.
package app.calls

import android.os.Parcel
import android.os.Parcelable

class CallRequestOptions(val callOptions: CallOptions?, var enabled: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (callOptions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            callOptions.writeToParcel(dest, flags)
        }
        dest.writeInt(if (enabled) 1 else 0)
    }
}
