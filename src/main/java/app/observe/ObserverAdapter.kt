package app.observe

/**
 * Observer of a [StateObservable]. Kind 17 hands each new value to [target], a one-argument
 * function; other kinds ignore values.
 */
class ObserverAdapter(val kind: Int, val target: Any?) {
    fun onNewData(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        if (kind == 17) (target as (Any?) -> Any?).invoke(value)
    }
}
