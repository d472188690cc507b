/*
 * Checks an array-backed heap of nodes, where each node records its own slot index and its owning
 * heap. Nodes ordered by time are added out of order, one is removed from the middle by its index,
 * and the rest are drained from slot 0 to confirm they come out in ascending order.
 */
package main.dispatch

import app.context.HeapNode
import app.context.HeapOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class NodeHeapTest {
    private class Node(val time: Int) : HeapNode {
        /**
         * The heap keeps this index in step with the node's slot; -1 marks a node outside any
         * heap.
         */
        override var index = -1
        var owner: HeapOwner? = null
        override fun setHeap(heap: HeapOwner?) {
            owner = heap
        }
        override fun compareTo(other: HeapNode) = time.compareTo((other as Node).time)
    }

    /**
     * The test subclass is both the heap and the owner handed to its nodes.
     */
    private class Heap : NodeHeap(), HeapOwner

    @Test
    fun removesInOrderAndKeepsEachNodesSlot() {
        val heap = Heap()
        val nodes = listOf(5, 1, 4, 9, 2, 8, 3).map { Node(it) }
        nodes.forEach { heap.add(it) }
        // Every node knows the slot it sits in.
        nodes.forEach { assertSame(it, heap.nodes!![it.index]) }
        assertSame(heap, nodes[0].owner)

        // Removing from the middle keeps the heap in order.
        val four = nodes[2]
        assertSame(four, heap.removeAt(four.index))
        // A removed node is detached: its index goes back to -1 and its owner is cleared.
        assertEquals(-1, four.index)
        assertNull(four.owner)

        // Drains the heap until slot 0 is empty. With 4 removed, the remaining times come out as
        // 1, 2, 3, 5, 8, 9.
        val order = generateSequence { if (heap.nodes!![0] == null) null else heap.removeAt(0) as Node }
            .map { it.time }.toList()
        assertEquals(listOf(1, 2, 3, 5, 8, 9), order)
    }
}
