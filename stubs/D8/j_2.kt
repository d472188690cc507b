// Stand-in for kotlinx.coroutines' SemaphoreSegment (internal to the library): a segment of the
// semaphore's queue, linked to the one before it.
package D8

class j_2(@JvmField val id: Long, @JvmField val prev: j_2?, pointers: Int) {
    @JvmField
    var cleanedAndPointers: Int = pointers
}
