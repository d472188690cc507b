package buffer

/**
 * The byte buffer that byte strings write into: a circular list of segments starting at [head]
 * and holding [size] bytes in all.
 */
class PipControlReceiver {
    @JvmField var head: Segment? = null

    @JvmField var size: Long = 0L
}
