// Stand-in for appcompat's ResourcesCompat loading as TintTypedArray uses it: colours and
// drawables by resource id through the context's theme.
package res

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

object ResourceLoader {
    @JvmStatic
    fun getColorStateList(context: Context, id: Int): ColorStateList? = context.getColorStateList(id)

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)
}
