// Stand-in for an unidentified library's context wrapper (CallbackHandler kind 3 wraps the
// Android context it attaches a media request with).
package contexts

import android.content.Context

class ContextHelper private constructor(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun fromContext(context: Context): ContextHelper = ContextHelper(context)
    }
}
