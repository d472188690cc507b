// Stand-in for kotlinx-serialization-json's internal stream reader: decodes an InputStream in the
// given charset.
package app.json

import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

class StreamCharReader(stream: InputStream, charset: Charset) : CharSource {
    private val reader = InputStreamReader(stream, charset)

    override fun read(buffer: CharArray, offset: Int, length: Int): Int = reader.read(buffer, offset, length)
}
