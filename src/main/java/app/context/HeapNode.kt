package app.context

/**
 * An entry of a binary heap that keeps its own slot ([index], -1 when out of the heap) and the
 * heap holding it.
 */
interface HeapNode : Comparable<HeapNode> {
    var index: Int

    fun setHeap(heap: HeapOwner?)
}
