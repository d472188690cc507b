/*
 * Holds a context of several elements as a left-leaning chain, where each node pairs one element
 * with the rest of the context on its left. Lookups walk from the newest element leftward, folds
 * visit the leftmost element first, and removal rebuilds only the nodes above the removed element.
 */
package coroutine.context

import app.bridge.ContextOps
import app.functions.TwoArgFunction
import java.io.Serializable

internal class CombinedContext(
    val element: CoroutineContextElement,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    /**
     * Loops instead of recursing. The first match from the right wins, and the final left, which
     * is not a combined node, answers the lookup itself.
     */
    override fun <E : CoroutineContextElement> get(key: CoroutineContextKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <R> fold(initial: R, operation: TwoArgFunction): R =
        operation.invoke(left.fold(initial, operation), element) as R

    override fun minusKey(key: CoroutineContextKey<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // A remainder of one element is returned as the bare element, not wrapped together
            // with the empty context.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Counts elements: a node whose left is not combined holds two, and each further combined
        // left adds one.
        fun size(context: CombinedContext) : Int {
            var size = 2
            var root = context
            while (true) {
                root = root.left as? CombinedContext ?: break
                size++
            }
            return size
        }

        if (size(other) != size(this)) return false

        var combined = this
        while (true) {
            val element = combined.element
            // Once the sizes match, each element of this chain must also be found under its key in
            // the other context.
            if (other[element.key] != element) return false
            when (combined.left) {
                is CombinedContext -> combined = combined.left
                else -> return other[(combined.left as CoroutineContextElement).key] == combined.left
            }
        }
    }

	override fun plus(context: CoroutineContext): CoroutineContext = if (context === EmptyCoroutineContext) this else context.fold<CoroutineContext>(this, ContextOps.PlusStep)

    override fun toString(): String = "[" + fold("", ContextOps.ToStringStep) +  "]"
}
