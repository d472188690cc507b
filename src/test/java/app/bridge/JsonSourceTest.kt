/*
 * Tests JSON decoding from okio sources and the character reader under it. UTF-8 text with
 * multi-byte characters decodes the same from a Buffer and from a buffered forwarding source.
 * Input left after the value fails. A read that ends between the halves of a surrogate pair
 * returns both halves in order.
 */
package app.bridge

import app.plugin3.PluginHandler
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonSourceTest {
    /**
     * The name holds non-ASCII characters, the last one a surrogate pair, so the decoder must join
     * multi-byte sequences.
     */
    private val text = "{\"name\":\"caf\u00e9 \u20ac \uD83D\uDE00\",\"n\":1}"

    // A source that is not an okio Buffer, so the reader takes the lead-byte path.
    private fun streamed(s: String): BufferedSource = object : ForwardingSource(Buffer().writeUtf8(s)) {}.buffer()

    @Test
    fun decodesUtf8FromABufferAndAStream() {
        for (source in listOf<BufferedSource>(Buffer().writeUtf8(text), streamed(text))) {
            val value = Json.decodeFromSource(JsonElement.serializer(), source) as JsonObject
            assertEquals("caf\u00e9 \u20ac \uD83D\uDE00", value["name"]!!.jsonPrimitive.content)
        }
    }

    @Test
    fun trailingInputAfterTheValueFails() {
        assertThrows(SerializationException::class.java) {
            // The stray x after the object makes decoding throw instead of being ignored.
            Json.decodeFromSource(JsonElement.serializer(), Buffer().writeUtf8("{} x"))
        }
    }

    @Test
    fun aSurrogatePairSplitAcrossReadsStaysInOrder() {
        val reader = PluginHandler(streamed("a\uD83D\uDE00"))
        val chars = CharArray(2)
        // A two-char read stops after the high surrogate and keeps the low one for the next read.
        // After that, -1 marks the end.
        assertEquals(2, reader.read(chars, 0, 2))
        assertEquals("a\uD83D", String(chars))
        assertEquals(1, reader.read(chars, 0, 2))
        assertEquals('\uDE00', chars[0])
        assertEquals(-1, reader.read(chars, 0, 2))
    }
}
