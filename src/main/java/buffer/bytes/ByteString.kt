package buffer.bytes

import buffer.PipControlReceiver
import buffer.Segment
import buffer.Util
import java.security.MessageDigest
import java.util.Base64

/**
 * An immutable sequence of bytes, the base of buffer.SegmentedByteString. It plays okio's
 * ByteString, whose members that class overrides are internal to okio and cannot be overridden
 * from outside it. Equal contents give equal byte strings whatever the subclass.
 */
open class ByteString(@JvmField internal val data: ByteArray) {
    /** The cached hashCode; 0 until it is first computed. */
    @Transient internal var hash: Int = 0

    /** The hash of these bytes under [algorithm], such as "SHA-256". */
    open fun digest(algorithm: String): ByteString =
        ByteString(MessageDigest.getInstance(algorithm).digest(data))

    /** The bytes themselves, not a copy; callers must not change them. */
    internal open fun internalArray(): ByteArray = data

    /** Appends the first [byteCount] bytes to [buffer] as one new segment. */
    internal open fun write(buffer: PipControlReceiver, byteCount: Int) {
        val segment = Segment(data.copyOf(byteCount), 0, byteCount, isSegmentShared = false, isOwnerWrapped = true)
        val head = buffer.head
        if (head == null) {
            segment.prev = segment
            segment.next = segment
            buffer.head = segment
        } else {
            head.prev!!.push(segment)
        }
        buffer.size += byteCount
    }

    /** Copies byteCount bytes from [pos] into [target] at [targetOffset]. */
    open fun copyInto(pos: Int, targetOffset: Int, byteCount: Int, target: ByteArray) {
        data.copyInto(target, targetOffset, pos, pos + byteCount)
    }

    open fun getByte(pos: Int): Byte = data[pos]

    open fun size(): Int = data.size

    /** The bytes in standard Base64 with padding. */
    open fun base64(): String = Base64.getEncoder().encodeToString(data)

    open fun utf8(): String = String(data, Charsets.UTF_8)

    /** This byte string with A-Z bytes lowered, or this itself when it has none. */
    open fun toAsciiLowercase(): ByteString {
        var i = data.indexOfFirst { it in 'A'.code.toByte()..'Z'.code.toByte() }
        if (i == -1) return this
        val lowercase = data.copyOf()
        while (i < lowercase.size) {
            val c = lowercase[i]
            if (c in 'A'.code.toByte()..'Z'.code.toByte()) lowercase[i] = (c + ('a' - 'A')).toByte()
            i++
        }
        return ByteString(lowercase)
    }

    /** A copy of the bytes. */
    open fun toByteArray(): ByteArray = data.copyOf()

    /** The bytes from [beginIndex] up to [endIndex]; the whole range gives this itself. */
    fun substring(beginIndex: Int, endIndex: Int = size()): ByteString {
        require(beginIndex >= 0) { "beginIndex < 0" }
        require(endIndex <= size()) { "endIndex > length(${size()})" }
        require(endIndex >= beginIndex) { "endIndex < beginIndex" }
        if (beginIndex == 0 && endIndex == size()) return this
        val copy = ByteArray(endIndex - beginIndex)
        copyInto(beginIndex, 0, copy.size, copy)
        return ByteString(copy)
    }

    /**
     * Whether byteCount bytes from [offset] here equal those of [other] from [otherOffset]; a range
     * out of bounds on either side gives false.
     */
    open fun rangeEquals(offset: Int, otherOffset: Int, byteCount: Int, other: ByteArray): Boolean =
        offset >= 0 && offset <= data.size - byteCount &&
            otherOffset >= 0 && otherOffset <= other.size - byteCount &&
            Util.arrayRangeEquals(offset, otherOffset, byteCount, data, other)

    /** Whether the first [byteCount] bytes here equal the first byteCount bytes of [prefix]. */
    open fun startsWith(byteCount: Int, prefix: ByteString): Boolean =
        size() >= byteCount && prefix.rangeEquals(0, 0, byteCount, data)

    override fun equals(other: Any?): Boolean = when {
        other === this -> true
        other is ByteString -> other.size() == data.size && other.rangeEquals(0, 0, data.size, data)
        else -> false
    }

    override fun hashCode(): Int {
        val result = hash
        if (result != 0) return result
        return data.contentHashCode().also { hash = it }
    }

    /**
     * "[size=0]" when empty; "[text=…]" when the bytes are UTF-8 text without control characters
     * other than newlines (cut after 64 code points); otherwise "[hex=…]" (cut after 64 bytes).
     */
    override fun toString(): String {
        if (data.isEmpty()) return "[size=0]"
        val text = utf8()
        val i = textEnd(text, 64)
        if (i == -1) {
            return if (data.size <= 64) {
                "[hex=${hex(data.size)}]"
            } else {
                "[size=${data.size} hex=${hex(64)}…]"
            }
        }
        val safeText = text.substring(0, i)
            .replace("\\", "\\\\")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        return if (i < text.length) "[size=${data.size} text=$safeText…]" else "[text=$safeText]"
    }

    private fun hex(byteCount: Int): String = buildString {
        for (k in 0 until byteCount) append(HEX[(data[k].toInt() shr 4) and 0xf]).append(HEX[data[k].toInt() and 0xf])
    }

    companion object {
        /** The byte string with no bytes. */
        @JvmField val EMPTY = ByteString(ByteArray(0))

        private val HEX = "0123456789abcdef".toCharArray()

        /**
         * The index in [text] after [codePointCount] code points, or text's length if it is
         * shorter; -1 when a control character (other than \n and \r) or an invalid sequence
         * comes first.
         */
        private fun textEnd(text: String, codePointCount: Int): Int {
            var i = 0
            var count = 0
            while (i < text.length && count < codePointCount) {
                val c = text.codePointAt(i)
                if (c != '\n'.code && c != '\r'.code && Character.isISOControl(c) || c == 0xfffd) return -1
                i += Character.charCount(c)
                count++
            }
            return i
        }
    }
}
