package y3

/**
 * The self participant as the media-node socket reads it: e(refresh) = the current self entry.
 */
fun interface n_2 {
    fun e(refresh: Boolean): A3.u_2?
}
