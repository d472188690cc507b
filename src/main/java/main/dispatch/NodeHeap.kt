/*
 * Maintains a growable array-backed min-heap of HeapNode values, ordered by their comparison
 * operators, where each node records its heap owner and current array index. add appends and sifts
 * up. removeAt swaps the target with the last slot, restores order upward or downward, then clears
 * and detaches the removed node. swap keeps each node's index in step with its slot, so callers
 * can remove any node by its stored index.
 */
package main.dispatch

import app.context.HeapNode
import app.context.HeapOwner
import kotlinx.atomicfu.atomic

/**
 * Binary min-heap of nodes; every node keeps track of its own position in the array.
 */
open class NodeHeap {

    /**
     * Count of occupied slots; entries at or beyond it are null.
     */
    private val _size = atomic(0)

    var nodes: Array<HeapNode?>? = null

    fun add(node: HeapNode) {
        node.setHeap(this as HeapOwner)

        // Starts with capacity 4 and doubles when full; for example, a fifth add grows the array
        // from 4 to 8.
        val current = if (nodes == null) {
            arrayOfNulls<HeapNode>(4).also {
                nodes = it
            }
        } else if (_size.value >= nodes!!.size) {
            nodes!!.copyOf(_size.value * 2).also {
                nodes = it
            }
        } else {
            nodes!!
        }

        val index = _size.value
        _size.value = index + 1

        current[index] = node
        node.index = index
        siftUp(index)
    }

    fun removeAt(index: Int): HeapNode {
        val heap = nodes!!
        _size.value = _size.value - 1

        if (index < _size.value) {
            @Suppress("NAME_SHADOWING") var index = index
            swap(index, _size.value)
            val parent = (index - 1) / 2

            // The moved last element may be smaller than the removed node's parent, in which case
            // it only needs to move up.
            if (index > 0 && heap[index]!! < heap[parent]!!) {
                swap(index, parent)
                siftUp(parent)
            } else {
                while (true) {
                    val childIndex = index * 2 + 1
                    if (childIndex >= _size.value) break

                    val right = childIndex + 1
                    val leftChild = heap[childIndex]!!
                    val swapIndex =
                        if (right >= _size.value || heap[right]!! >= leftChild) childIndex else right

                    if (heap[index]!! > heap[swapIndex]!!) {
                        swap(index, swapIndex)
                        index = swapIndex
                    } else {
                        break
                    }
                }
            }
        }

        val removed = heap[_size.value]!!

        removed.setHeap(null)
        removed.index = -1
        heap[_size.value] = null
        return removed
    }

    fun siftUp(start: Int) {
        var index = start

        while (index > 0) {
            val heap = nodes!!
            val parent = (index - 1) / 2

            if (heap[parent]!! > heap[index]!!) {
                swap(index, parent)
                index = parent
            } else {
                break
            }
        }
    }

    fun swap(a: Int, b: Int) {
        val heap = nodes!!
        val temp = heap[b]!!
        val temp2 = heap[a]!!
        heap[a] = temp
        heap[b] = temp2
        temp.index = a
        temp2.index = b
    }
}
