package Y3

/**
 * The waiting room as the Flutter snapshot reads it: l0 = the waitlisted participants.
 */
interface h_2 {
    val l0: List<*>
}
