// Stand-in for emoji2's DefaultGlyphChecker: a = its paint, b = the reused string builder per thread.
package P0

import android.text.TextPaint

class d_2 : g_2 {
    @JvmField val a = TextPaint()

    companion object {
        @JvmField val b = ThreadLocal<StringBuilder>()
    }
}
