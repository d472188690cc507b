// Stand-in for androidx core's TypefaceCompat (Android-only): the typeface cache, its keys, and
// creation from a font file or a parsed font family.
package typefaces

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import fontres.FontFamilyEntry
import fonts.TypefaceCallback

object TypefaceLoader {
    class TypefaceCache {
        private val map = HashMap<String, Typeface>()

        @Synchronized
        fun lookup(key: String): Typeface? = map[key]

        @Synchronized
        fun store(key: String, typeface: Typeface) {
            map[key] = typeface
        }
    }

    class Impl {
        fun createFromFile(context: Context, resources: Resources, id: Int, path: String, style: Int): Typeface? =
            Typeface.Builder(resources.assets, path).build()
    }

    @JvmField val cache = TypefaceCache()
    @JvmField val impl = Impl()

    @JvmStatic
    fun createKey(resources: Resources, id: Int, path: String, cookie: Int, style: Int): String =
        resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style

    /** The family's first font loaded from its resource; the callback hears the result. */
    @JvmStatic
    fun createFromEntry(
        context: Context, family: FontFamilyEntry, resources: Resources, id: Int, path: String,
        cookie: Int, style: Int, callback: TypefaceCallback,
    ): Typeface? {
        val first = family.fonts.firstOrNull { it.resourceId != 0 }
        val typeface = if (first == null) null else resources.getFont(first.resourceId)
        if (typeface != null) {
            cache.store(createKey(resources, id, path, cookie, style), typeface)
            callback.onTypefaceRetrieved(typeface)
        } else {
            callback.fail()
        }
        return typeface
    }
}
