package buffer

/**
 * A slice of a byte array in a buffer's circular list of segments: the bytes from [pos] up to
 * [limit]. A shared segment's array is also referenced elsewhere and must not be written to.
 */
class Segment(
    @JvmField val data: ByteArray,
    @JvmField var pos: Int,
    @JvmField var limit: Int,
    @JvmField var isSegmentShared: Boolean,
    @JvmField val isOwnerWrapped: Boolean
) {
    @JvmField var next: Segment? = null

    @JvmField var prev: Segment? = null

    /** Links [segment] in right after this one and returns it. */
    fun push(segment: Segment): Segment {
        segment.prev = this
        segment.next = next
        next!!.prev = segment
        next = segment
        return segment
    }
}
