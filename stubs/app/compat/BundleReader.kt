// Stand-in for androidx.core's BundleCompat (an Android-only library): a typed parcelable read.
package app.compat

import android.os.Bundle

object BundleReader {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T> getParcelable(bundle: Bundle, key: String, type: Class<T>): T? {
        val value = bundle.getParcelable<android.os.Parcelable>(key)
        return if (type.isInstance(value)) type.cast(value) else null
    }
}
