package socketcontrol

/**
 * A listener of the socket service's connection state.
 */
fun interface StateListener {
    fun onStateChanged(state: Any?)
}
