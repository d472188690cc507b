// Short name of the Kotlin standard library's InputStream.copyTo(out, bufferSize).
package app.bridge

import java.io.InputStream
import java.io.OutputStream

object W6_2 {
    @JvmStatic
    fun a(input: InputStream, output: OutputStream, bufferSize: Int): Long = input.copyTo(output, bufferSize)
}
