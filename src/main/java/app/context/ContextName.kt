/*
 * Coroutine context element carrying a name, keyed by its companion so a context holds at most
 * one.
 */
package app.context

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class ContextName(val name: String) : AbstractCoroutineContextElement(ContextName) {
    companion object Key : CoroutineContext.Key<ContextName>

    override fun toString(): String = "CoroutineName($name)"
}
