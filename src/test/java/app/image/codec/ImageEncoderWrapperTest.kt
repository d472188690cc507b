/*
 * Checks that ImageEncoderWrapper picks its reader from its constructor arguments. With two
 * arguments it sniffs PNG or BMP signatures by the first value. With one argument it wraps a JPEG
 * reader, either a SingleImageReader or a JpegReader. Bytes feeds each sniff a fixed array.
 */
package app.image.codec

import app.image.jpeg.JpegReader
import app.media.reader.ReaderInput
import app.media.reader.SingleImageReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ImageEncoderWrapperTest {
    /**
     * Minimal ReaderInput over a fixed array: every peek copies from the start of the data, and a
     * peek longer than the data throws EOFException.
     */
    private class Bytes(private val data: ByteArray) : ReaderInput {
        private var position = 0
        override fun peekFully(target: ByteArray, offset: Int, length: Int) {
            if (length > data.size) throw java.io.EOFException()
            System.arraycopy(data, 0, target, offset, length)
        }
        override fun resetPeekPosition() {}
        override fun read(target: ByteArray, offset: Int, length: Int): Int {
            if (position >= data.size) return -1
            // A read only advances the position by up to the bytes left and copies nothing; it
            // returns -1 once the data is used up.
            val count = minOf(length, data.size - position)
            position += count
            return count
        }
        override fun getPosition() = position.toLong()
    }

    private val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)
    private val bmp = byteArrayOf(0x42, 0x4D, 0, 0)
    private val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte())

    @Test
    fun readerFollowsKindAndFormat() {
        val pngReader = ImageEncoderWrapper(1, 0)
        assertTrue(pngReader.sniff(Bytes(png)))
        assertFalse(pngReader.sniff(Bytes(bmp)))
        val bmpReader = ImageEncoderWrapper(0, 0)
        assertTrue(bmpReader.sniff(Bytes(bmp)))
        // A single byte is too short to peek the signature, so the EOFException path must yield
        // false, not an error.
        assertFalse(bmpReader.sniff(Bytes(byteArrayOf(0x42))))

        val single = ImageEncoderWrapper(1)
        // The one-argument constructor with 1 reports kind 2 and wraps a SingleImageReader for
        // "image/jpeg".
        assertEquals(2, single.kind)
        assertEquals("image/jpeg", (single.delegate as SingleImageReader).mimeType)
        assertTrue(single.sniff(Bytes(jpeg)))

        // Only the JPEG wrapper hands release on.
        val motion = ImageEncoderWrapper(0)
        assertTrue(motion.sniff(Bytes(jpeg)))
        motion.release()
        assertTrue((motion.delegate as JpegReader).released)
    }
}
