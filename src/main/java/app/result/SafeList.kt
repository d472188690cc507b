/*
 * Provides a MutableList that sends every write through one ReentrantLock, while the kind chosen
 * at construction decides whether reads take it too. Each override casts items to the backing type
 * for its kind and then delegates to it. The bulk helpers map, filter, find, any and snapshot hold
 * the lock for both kinds, so their callbacks run while writers wait. removeWhere works out the
 * survivors under the lock and writes them back in one step suited to the backing type. Iterators
 * and subList hand out snapshots or copies rather than live views.
 */
package app.result

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Mutable list guarded by [lock]. Kind 0 is backed by a [CopyOnWriteArrayList] whose reads
 * skip the lock; kind 1 is backed by an [ArrayList] with every access taken under the lock.
 */
@Suppress("UNCHECKED_CAST")
class SafeList<T>(@JvmField val kind: Int) : MutableList<T> {

    /**
     * Every mutation and every bulk helper holds this lock. It is reentrant, so a callback passed
     * to map or filter can read this list again on the same thread without deadlocking.
     */
    @JvmField
    val lock = ReentrantLock()

    /**
     * Only kind 1 gets an ArrayList; any other value, including 0, gets a CopyOnWriteArrayList.
     */
    @JvmField
    val items: MutableList<T> = if (kind == 1) {
        ArrayList<T>()
    } else {
        CopyOnWriteArrayList<T>()
    }

    /**
     * Walks by index under the lock, so no writer can change the size during the loop. The result
     * is presized to the current size and is a fresh list owned by the caller.
     */
    fun <R> map(transform: (T) -> R): ArrayList<R> {
        lock.withLock {
            val list = items
            val result = ArrayList<R>(list.size)
            for (index in 0 until list.size) {
                result.add(transform(list[index]))
            }
            return result
        }
    }

    /**
     * Matches keep their original order. An empty list or no match gives an empty ArrayList, never
     * null.
     */
    fun filter(predicate: (T) -> Boolean): ArrayList<T> {
        lock.withLock {
            val list = items
            val result = ArrayList<T>()
            for (index in 0 until list.size) {
                val item = list[index]
                if (predicate(item)) {
                    result.add(item)
                }
            }
            return result
        }
    }

    /**
     * Returns the first match in index order, or null when nothing matches. A stored null that
     * matches also comes back as null, so the two cases look the same.
     */
    fun find(predicate: (T) -> Boolean): T? {
        lock.withLock {
            val list = items
            for (index in 0 until list.size) {
                val item = list[index]
                if (predicate(item)) {
                    return item
                }
            }
            return null
        }
    }

    /**
     * Stops at the first item the predicate accepts. An empty list gives false without calling the
     * predicate.
     */
    fun any(predicate: (T) -> Boolean): Boolean {
        lock.withLock {
            val list = items
            if (list.isEmpty()) {
                return false
            }
            for (index in 0 until list.size) {
                if (predicate(list[index])) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Copies under the lock, so later writes never show up in the returned list.
     */
    fun snapshot(): List<T> {
        lock.withLock {
            return items.toList()
        }
    }

    /**
     * Returns true only when at least one item was removed. The predicate runs once per item, in
     * list order, while the lock is held.
     */
    fun removeWhere(predicate: (T) -> Boolean): Boolean {
        val list = items
        lock.withLock {
            val size = list.size
            val kept = ArrayList<T>()
            for (item in list) {
                if (!predicate(item)) {
                    kept.add(item)
                }
            }
            // Nothing matched, so the backing list is left unwritten.
            if (kept.size == size) {
                return false
            }
            if (list is CopyOnWriteArrayList<T>) {
                // The survivors are swapped in with one array write, so lock-free readers never
                // see an empty or partial list.
                var next = 0
                // Example: with list [a, b, c, d] and b and d rejected, kept is [a, c]. a matches
                // kept[0] (next becomes 1), b is not c so it is removed, c matches (next becomes
                // 2), and d is removed because next has reached kept.size.
                list.removeIf { item ->
                    if (next < kept.size && kept[next] === item) {
                        next++
                        false
                    } else {
                        true
                    }
                }
            } else {
                // Clearing and then refilling is not visible to kind 1 readers, because their
                // reads also take the lock.
                list.clear()
                list.addAll(kept)
            }
        }
        // Reached only after the survivors were written back inside the lock.
        return true
    }

    /**
     * The lock is taken even for the thread-safe CopyOnWriteArrayList. Without it, an add landing
     * between removeWhere's survivor scan and its removeIf would not be in kept and would be
     * removed.
     */
    override fun add(element: T): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.add(element) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.add(element) }
            }
        }
    }

    override fun add(index: Int, element: T) {
        when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.add(index, element) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.add(index, element) }
            }
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.addAll(index, elements) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.addAll(index, elements) }
            }
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.addAll(elements) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.addAll(elements) }
            }
        }
    }

    /**
     * Both kinds clear under the lock, so a clear cannot interleave with removeWhere's scan and
     * write-back.
     */
    override fun clear() {
        when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.clear() }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.clear() }
            }
        }
    }

    /**
     * Kind 0 reads the copy-on-write array directly without the lock. Kind 1 locks because
     * ArrayList gives concurrent readers no guarantees.
     */
    override fun contains(element: T): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.contains(element)
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.contains(element) }
            }
        }
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.containsAll(elements)
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.containsAll(elements) }
            }
        }
    }

    /**
     * For kind 0 this reads without the lock. So get(size - 1) after reading size can still throw
     * if another thread removes an item in between.
     */
    override fun get(index: Int): T {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list[index]
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list[index] }
            }
        }
    }

    override fun indexOf(element: T): Int {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.indexOf(element)
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.indexOf(element) }
            }
        }
    }

    override fun isEmpty(): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.isEmpty()
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.isEmpty() }
            }
        }
    }

    /**
     * Kind 0 returns the CopyOnWriteArrayList's snapshot iterator. Kind 1 copies under the lock
     * and iterates the copy, so the lock is released before iteration starts. Removals through
     * either iterator never reach items.
     */
    override fun iterator(): MutableIterator<T> {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.iterator()
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.toMutableList().iterator() }
            }
        }
    }

    override fun lastIndexOf(element: T): Int {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.lastIndexOf(element)
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.lastIndexOf(element) }
            }
        }
    }

    /**
     * Same copy rules as iterator. For kind 1, set or add through the returned iterator change
     * only the copy.
     */
    override fun listIterator(): MutableListIterator<T> {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.listIterator()
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.toMutableList().listIterator() }
            }
        }
    }

    /**
     * The start index is checked against the list or copy at call time. An out-of-range index
     * throws.
     */
    override fun listIterator(index: Int): MutableListIterator<T> {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.listIterator(index)
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.toMutableList().listIterator(index) }
            }
        }
    }

    override fun remove(element: T): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.remove(element) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.remove(element) }
            }
        }
    }

    /**
     * For kind 0 the argument becomes a Set, so each membership check is a hash lookup rather than
     * a scan. Matching then depends on the elements' hashCode and equals.
     */
    override fun removeAll(elements: Collection<T>): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.removeAll(elements.toSet()) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.removeAll(elements) }
            }
        }
    }

    /**
     * An out-of-range index throws from the backing list; withLock still releases the lock.
     */
    override fun removeAt(index: Int): T {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.removeAt(index) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.removeAt(index) }
            }
        }
    }

    /**
     * Same Set conversion as removeAll for kind 0. Every item not in elements is dropped, and an
     * empty elements collection empties the list.
     */
    override fun retainAll(elements: Collection<T>): Boolean {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.retainAll(elements.toSet()) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.retainAll(elements) }
            }
        }
    }

    /**
     * Returns the element that was replaced. An out-of-range index throws without changing
     * anything.
     */
    override fun set(index: Int, element: T): T {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                lock.withLock { list.set(index, element) }
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.set(index, element) }
            }
        }
    }

    /**
     * For kind 0 the size is read without the lock and may be stale by the time a caller uses it
     * as a bound.
     */
    override val size: Int
        get() {
            return when (kind) {
                0 -> {
                    val list = items as CopyOnWriteArrayList<T>
                    list.size
                }
                else -> {
                    val list = items as ArrayList<T>
                    lock.withLock { list.size }
                }
            }
        }

    /**
     * Returns an independent copy of the range, not a view, so writes to it never reach this list.
     * Out-of-range indices throw before anything is copied.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        return when (kind) {
            0 -> {
                val list = items as CopyOnWriteArrayList<T>
                list.subList(fromIndex, toIndex).toMutableList()
            }
            else -> {
                val list = items as ArrayList<T>
                lock.withLock { list.subList(fromIndex, toIndex).toMutableList() }
            }
        }
    }
}
