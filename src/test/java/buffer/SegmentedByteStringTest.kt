/*
 * Checks SegmentedByteString against a plain ByteString of the same twelve bytes: equality and
 * hash in both directions and across different splits, encodings and digests, single-byte and
 * range access across segment boundaries, and copying out. It also checks that writing into a
 * PipControlReceiver links the segment arrays into the receiver's ring of shared segments rather
 * than copying them. A last test checks that Timeout throws on a passed deadline while NoTimeout
 * ignores it.
 */
package buffer

import buffer.bytes.ByteString
import java.io.InterruptedIOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * A byte string split into segments must behave exactly like one plain byte string of the same
 * bytes, whatever the split and wherever each segment's data starts in its array.
 */
class SegmentedByteStringTest {
    private val text = "hello, world"
    /**
     * The reference value that every segmented form below must match byte for byte.
     */
    private val plain = ByteString(text.toByteArray())

    // "hel" at index 2 of its array, "lo, w" at 0, "orld" at 1.
    private fun segmented() = SegmentedByteString(
        arrayOf("..hel".toByteArray(), "lo, wXX".toByteArray(), "Zorld".toByteArray()),
        intArrayOf(3, 8, 12, 2, 0, 1)
    )

    @Test
    fun sameBytesAsPlainByteString() {
        val seg = segmented()
        // The int array holds the running end offsets first, 8 and 12, then each segment's start
        // position in its array, both 0 here; segmented() likewise uses ends 3, 8, 12 and starts
        // 2, 0, 1.
        val otherSplit = SegmentedByteString(arrayOf("hello, w".toByteArray(), "orld".toByteArray()), intArrayOf(8, 12, 0, 0))
        assertEquals(plain, seg)
        assertEquals(seg, plain)
        assertEquals(otherSplit, seg)
        // The hash must depend only on the bytes and not on the split, or equal values would hash
        // differently.
        assertEquals(plain.hashCode(), seg.hashCode())
        assertEquals(plain.hashCode(), otherSplit.hashCode())
        assertNotEquals(ByteString("hello, worlD".toByteArray()), seg)
        assertNotEquals(seg, ByteString("hello".toByteArray()))

        // The base64 text and digests must match the plain bytes, so the bytes outside each
        // segment's range, such as ".." and "XX", must never feed into them.
        assertEquals("aGVsbG8sIHdvcmxk", seg.base64())
        assertEquals(plain.digest("SHA-256"), seg.digest("SHA-256"))
        assertEquals(plain.digest("MD5"), seg.digest("MD5"))
        assertEquals(text, seg.utf8())
        assertEquals("[text=hello, world]", seg.toString())
        // This check runs on a plain ByteString: H, L and W are lowered while the comma and space
        // stay the same.
        assertEquals(ByteString("hello, world".toByteArray()), ByteString("HeLLo, World".toByteArray()).toAsciiLowercase())
        assertEquals(12, seg.size())
        assertEquals(text, String(seg.toByteArray()))
    }

    @Test
    fun rangesAcrossSegments() {
        val seg = segmented()
        // 2..9 covers the end of the first segment, all of the second and the start of the third.
        assertEquals(plain.substring(2, 9), seg.substring(2, 9))
        // Index 2 is the last byte of segment 0, indices 3 to 7 are all of segment 1, and index 8
        // is the first byte of segment 2, read from position 1 of its array.
        assertEquals(ByteString("llo, wo".toByteArray()), seg.substring(2, 9))
        // A substring over the full range returns the same instance.
        assertSame(seg, seg.substring(0, 12))
        // Index 4 is in segment 1 at array position 4 - 3 + 0 = 1. Index 8 is in segment 2 at
        // position 8 - 8 + 1 = 1, which skips the leading 'Z'.
        assertEquals('o'.code.toByte(), seg.getByte(4))
        assertEquals('o'.code.toByte(), seg.getByte(8))

        // The arguments are the offset in seg, the other array, its offset and the count. Here 7
        // bytes from index 2 are compared with the array from index 1, skipping its 'x', and a
        // changed last byte breaks the match.
        assertTrue(seg.rangeEquals(2, 1, 7, "xllo, wo".toByteArray()))
        assertFalse(seg.rangeEquals(2, 1, 7, "xllo, wO".toByteArray()))
        // Out of range on either side answers false instead of throwing.
        assertFalse(seg.rangeEquals(8, 0, 5, "orld!".toByteArray()))
        // The count fits seg, but reading 4 bytes from index 2 of a four-byte array does not.
        assertFalse(seg.rangeEquals(0, 2, 4, "hell".toByteArray()))
        // Only the first 5 bytes of the prefix are compared, so its trailing '!' is ignored; at 13
        // the range passes the end and the answer is false.
        assertTrue(seg.startsWith(5, ByteString("hello!".toByteArray())))
        assertFalse(seg.startsWith(13, ByteString("hello, world!".toByteArray())))

        val copy = ByteArray(6)
        // Copies 5 bytes from index 1 into the target at index 1, leaving index 0 as zero.
        seg.copyInto(1, 1, 5, copy)
        assertEquals("\u0000ello,", String(copy))
        // Index 12 equals the size, so it is one past the last byte.
        try {
            seg.getByte(12)
            fail("a byte past the end was read")
        } catch (expected: ArrayIndexOutOfBoundsException) {
        }
        // Three bytes from index 10 would need index 12.
        try {
            seg.copyInto(10, 0, 3, ByteArray(3))
            fail("a copy past the end was made")
        } catch (expected: ArrayIndexOutOfBoundsException) {
        }
    }

    @Test
    fun writeSharesTheSegmentsWithoutCopying() {
        val seg = segmented()
        val buffer = PipControlReceiver()
        // Only 10 bytes are written, so the third segment is cut to "or" by its limit instead of
        // being copied.
        seg.write(buffer, 10)
        assertEquals(10L, buffer.size)
        val head = buffer.head!!
        // Walks the circular list from head until next wraps back to it.
        val parts = generateSequence(head) { s -> s.next.takeIf { it !== head } }.toList()
        assertEquals(listOf("hel", "lo, w", "or"), parts.map { String(it.data, it.pos, it.limit - it.pos) })
        // The head's data is the very array seg holds, so nothing was copied.
        assertSame(seg.segments[0], head.data)
        assertTrue(parts.all { it.isSegmentShared })
        // The head's prev is the tail, which closes the ring.
        assertSame(parts.last(), head.prev)
    }

    @Test
    fun noTimeoutNeverExpires() {
        try {
            // A deadline of -1 has already passed, so a plain Timeout throws at once.
            Timeout().deadline(-1L).throwIfReached()
            fail("a passed deadline did not throw")
        } catch (expected: InterruptedIOException) {
        }
        val none = NoTimeout()
        // NoTimeout returns itself from deadline, and throwIfReached returns normally.
        assertSame(none, none.deadline(-1L))
        none.throwIfReached()
    }
}
