package app.util

/** Something registered on a ListenerSource. */
interface Listener
