// Stand-in for the I/O library's code-point reader: one UTF-8 code point from the source (okio's
// readUtf8CodePoint).
package app.io

import okio.BufferedSource

object CodePoints {
    @JvmStatic
    fun readCodePoint(source: BufferedSource): Int = source.readUtf8CodePoint()
}
