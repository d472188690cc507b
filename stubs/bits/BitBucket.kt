// Stand-in for RecyclerView ChildHelper.Bucket: a growable bit set over child indexes.
package bits

/**
 * Unlike RecyclerView's Bucket, this stub lacks clear, insert, remove and countOnesBefore.
 */
class BitBucket {
    @JvmField var data: Long = 0L
    @JvmField var next: BitBucket? = null

    fun set(index: Int) {
        if (index >= 64) ensureNext().set(index - 64) else data = data or (1L shl index)
    }

    fun get(index: Int): Boolean =
        if (index >= 64) next?.get(index - 64) ?: false else (data and (1L shl index)) != 0L

    private fun ensureNext(): BitBucket {
        if (next == null) next = BitBucket()
        return next!!
    }

    override fun toString(): String =
        if (next == null) java.lang.Long.toBinaryString(data)
        else next.toString() + "xx" + java.lang.Long.toBinaryString(data)
}
