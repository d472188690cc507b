/*
 * Stands for the context with no elements: folding returns the initial value untouched, lookup
 * finds nothing, removal changes nothing, and adding another context yields that context
 * unchanged.
 */
package coroutine.context

import app.functions.TwoArgFunction
import java.io.Serializable

public object EmptyCoroutineContext: CoroutineContext, Serializable {
	override fun <R> fold(initial: R, operation: TwoArgFunction): R = initial
	override fun <E : CoroutineContextElement> get(key: CoroutineContextKey<E>): E? = null
	override fun minusKey(key: CoroutineContextKey<*>): CoroutineContext = this
	override fun plus(context: CoroutineContext): CoroutineContext = context
	override fun hashCode(): Int = 0
	override fun toString(): String = "EmptyCoroutineContext"
}
