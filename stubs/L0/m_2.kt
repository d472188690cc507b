// Stand-in for AndroidX DataStore's locked initial read: reads the store's data under the lock.
package L0

import kotlin.coroutines.Continuation

class m_2(private val store: O_2, private val owner: Any?, continuation: Continuation<*>?) :
    Function1<Continuation<Any?>, Any?> {
    override fun invoke(continuation: Continuation<Any?>): Any? = O_2.f(store, true)
}
