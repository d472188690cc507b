// Stand-in for Media3's ParsableByteArray: a = data, b = position, c = limit.
package e1

class o_2 {
    @JvmField var a: ByteArray = ByteArray(0)
    @JvmField var b: Int = 0
    @JvmField var c: Int = 0

    /** bytesLeft. */
    fun a(): Int = c - b

    /** ensureCapacity. */
    fun b(capacity: Int) {
        if (capacity > a.size) a = a.copyOf(capacity)
    }

    /** reset(limit): a fresh array of that size. */
    fun D(limit: Int) {
        a = if (a.size < limit) ByteArray(limit) else a
        b = 0
        c = limit
    }

    /** reset(data, limit). */
    fun E(data: ByteArray, limit: Int) {
        a = data
        c = limit
        b = 0
    }

    /** setLimit. */
    fun F(limit: Int) {
        c = limit
    }

    /** setPosition. */
    fun G(position: Int) {
        b = position
    }

    /** skipBytes. */
    fun H(count: Int) {
        b += count
    }

    /** peekUnsignedByte. */
    fun e(): Int = a[b].toInt() and 0xFF

    /** readBytes. */
    fun f(target: ByteArray, offset: Int, length: Int) {
        System.arraycopy(a, b, target, offset, length)
        b += length
    }

    /** readUnsignedByte. */
    fun u(): Int = a[b++].toInt() and 0xFF

    /** readUnsignedInt24. */
    fun x(): Int = (u() shl 16) or (u() shl 8) or u()

    /** readUnsignedShort. */
    fun A(): Int = (u() shl 8) or u()
}
