package O6

/** A check over a camera config: a = whether it applies to the config. */
interface a_2 {
    fun a(config: N.C0_2): Boolean
}
