package app.media

/** A local media track that can be switched on and off without being released. */
interface BaseTrack {
    fun setActive(active: Boolean)
}
