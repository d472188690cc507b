package D3

/**
 * The participants as the Flutter snapshot reads them: t0 = the joined list (r() = a copy),
 * u0 = the active list (Z = its backing CopyOnWriteArrayList), u0() = the screen shares,
 * x0 = the active speaker's id, A0 = the grid page state, y0 = the pinned participant.
 */
interface G_2 {
    val t0: Joined
    val u0: Active

    fun u0(): List<*>

    val x0: String?
    val A0: Grid
    val y0: Z_2?

    interface Joined {
        fun r(): List<*>
    }

    interface Active {
        val Z: Any?
    }

    interface Grid {
        val a: Int
        val b: Int
        val c: Boolean
        val d: Boolean
    }
}
