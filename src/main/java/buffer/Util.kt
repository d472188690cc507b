package buffer

/** Bounds and array helpers shared by the byte strings. */
object Util {
    /** Throws ArrayIndexOutOfBoundsException unless offset..offset+byteCount lies within size. */
    fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }

    /** Whether byteCount bytes of a from aOffset equal those of b from bOffset. */
    fun arrayRangeEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }
}
