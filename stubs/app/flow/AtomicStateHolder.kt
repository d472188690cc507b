// Stand-in for a library atomic reference holder: reads the current value and replaces it by
// compare-and-set.
package app.flow

import java.util.concurrent.atomic.AtomicReference

class AtomicStateHolder(initial: Any?) {
    private val ref = AtomicReference(initial)

    fun current(): Any? = ref.get()

    fun compareAndSet(expected: Any?, next: Any?): Boolean = ref.compareAndSet(expected, next)
}
