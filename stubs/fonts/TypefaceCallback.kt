// Stand-in for androidx core's ResourcesCompat.FontCallback: told the loaded typeface or a failure.
package fonts

import android.graphics.Typeface

interface TypefaceCallback {
    fun onTypefaceRetrieved(typeface: Typeface)

    fun fail()
}
