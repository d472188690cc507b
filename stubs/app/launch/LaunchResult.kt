// Stand-in for androidx.activity's ActivityResult (an Android-only library): a result code and its
// data intent.
package app.launch

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class LaunchResult(val resultCode: Int, val data: Intent?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeParcelable(data, flags)
    }

    override fun toString(): String = "ActivityResult{resultCode=$resultCode, data=$data}"
}
