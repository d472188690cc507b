package app.util

/** Holds the listeners registered on it; ActionDispatcher kind 14 removes one. */
class ListenerSource {
    @JvmField
    val listeners: MutableList<Listener> = java.util.concurrent.CopyOnWriteArrayList()
}
