// Stand-in for the coroutine runtime's base of compiled suspend lambdas, which can build their
// own continuation for a receiver and a completion.
package W7

import kotlin.coroutines.Continuation

interface CreatableContinuation {
    fun create(value: Any?, completion: Continuation<*>): Continuation<Any?>
}
