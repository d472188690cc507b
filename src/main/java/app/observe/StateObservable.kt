package app.observe

import java.util.concurrent.Executor

/**
 * Holds a state and tells each observer about it on the observer's executor: the current state
 * when the observer is added, then every new one.
 */
class StateObservable<T>(initial: T) {
    @Volatile
    var state: T = initial
        private set
    private val observers = LinkedHashMap<ObserverAdapter, Executor>()

    fun addObserver(executor: Executor, observer: ObserverAdapter) {
        synchronized(observers) { observers[observer] = executor }
        val current = state
        executor.execute { observer.onNewData(current) }
    }

    fun removeObserver(observer: ObserverAdapter) {
        synchronized(observers) { observers.remove(observer) }
    }

    fun setState(value: T) {
        state = value
        val targets = synchronized(observers) { observers.entries.map { it.toPair() } }
        for ((observer, executor) in targets) executor.execute { observer.onNewData(value) }
    }
}
