package app.bridge

import app.functions.TwoArgFunction
import coroutine.context.CombinedContext
import coroutine.context.ContinuationKey
import coroutine.context.CoroutineContext
import coroutine.context.CoroutineContextElement
import coroutine.context.CoroutineContextKey
import coroutine.context.EmptyCoroutineContext

/**
 * The default behaviour of a single context element and of context addition, for
 * coroutine.context.
 */
object ContextOps {
    /** The element itself when its key is [key], else null. */
    @JvmStatic
    fun get(element: CoroutineContextElement, key: CoroutineContextKey<*>): CoroutineContextElement? =
        if (element.key == key) element else null

    /** The empty context when the element's key is [key], else the element itself. */
    @JvmStatic
    fun minusKey(element: CoroutineContextElement, key: CoroutineContextKey<*>): CoroutineContext =
        if (element.key == key) EmptyCoroutineContext else element

    /**
     * [context]'s elements added to [left], each replacing an element of the same key; the
     * continuation interceptor, if any, is kept last so it is found first.
     */
    @JvmStatic
    fun plus(left: CoroutineContext, context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) left else context.fold<CoroutineContext>(left, PlusStep)

    /** The folding step of plus: adds one element to the context accumulated so far. */
    object PlusStep : TwoArgFunction {
        override fun invoke(acc: Any?, element: Any?): Any? {
            acc as CoroutineContext
            element as CoroutineContextElement
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) return element
            val interceptor = removed.get(ContinuationKey.INSTANCE) ?: return CombinedContext(element, removed)
            val left = removed.minusKey(ContinuationKey.INSTANCE)
            return if (left === EmptyCoroutineContext) {
                CombinedContext(interceptor, element)
            } else {
                CombinedContext(interceptor, CombinedContext(element, left))
            }
        }
    }

    /** The folding step of toString: joins the elements with ", ". */
    object ToStringStep : TwoArgFunction {
        override fun invoke(acc: Any?, element: Any?): Any? {
            acc as String
            return if (acc.isEmpty()) element.toString() else "$acc, $element"
        }
    }
}
