// Stand-ins for androidx core's font-resource helpers: the runnable that hands a loaded typeface
// to its callback, and the font-family XML parser.
package fontres

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Typeface
import fonts.TypefaceCallback
import org.xmlpull.v1.XmlPullParser

class FontCallbackRunnable(@JvmField val kind: Int, private val callback: TypefaceCallback, private val typeface: Typeface) : Runnable {
    override fun run() {
        callback.onTypefaceRetrieved(typeface)
    }
}

/** A font-family of font files (path, weight, italic) read from a font XML resource. */
class FontFamilyEntry(@JvmField val fonts: List<FontFileEntry>)

class FontFileEntry(@JvmField val fileName: String, @JvmField val weight: Int, @JvmField val italic: Boolean, @JvmField val resourceId: Int)

object FontXmlParser {
    /** The font-family of the XML, or null when the document has no font-family tag. */
    @JvmStatic
    fun parse(parser: XmlResourceParser, resources: Resources): FontFamilyEntry? {
        var type = parser.next()
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) type = parser.next()
        if (type != XmlPullParser.START_TAG || parser.name != "font-family") return null
        val fonts = ArrayList<FontFileEntry>()
        while (parser.next().also { type = it } != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && parser.name == "font") {
                val weight = parser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "fontWeight", 400)
                val italic = parser.getAttributeIntValue("http://schemas.android.com/apk/res/android", "fontStyle", 0) == 1
                val resourceId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "font", 0)
                val fileName = if (resourceId != 0) resources.getResourceName(resourceId) else ""
                fonts.add(FontFileEntry(fileName, weight, italic, resourceId))
            }
        }
        return FontFamilyEntry(fonts)
    }
}
