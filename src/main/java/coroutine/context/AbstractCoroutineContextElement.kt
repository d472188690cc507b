/*
 * Gives a single context element the context operations: folding applies the operation once to
 * this element, while lookup, key removal and combining are passed to ContextOps with the element
 * itself as the whole context.
 */
package coroutine.context

import app.bridge.ContextOps
import app.functions.TwoArgFunction

public abstract class AbstractCoroutineContextElement(
    override val key: CoroutineContextKey<*>
) : CoroutineContextElement {
    @Suppress("UNCHECKED_CAST")
    public override fun <R> fold(initial: R, operation: TwoArgFunction): R =
        operation.invoke(initial, this) as R
    public override operator fun <E: CoroutineContextElement> get(key: CoroutineContextKey<E>): E? =
        @Suppress("UNCHECKED_CAST")
        (ContextOps.get(this, key) as E?)
    public override fun minusKey(key: CoroutineContextKey<*>): CoroutineContext =
        ContextOps.minusKey(this, key)
    public override fun plus(context: CoroutineContext): CoroutineContext = ContextOps.plus(this, context)
}
