// Short name of the Kotlin compiler's outlined helpers used by the app's Java files:
// k = three-part string concatenation, b = one step of a data class hashCode over a Boolean,
// q = add a surface config and one more built from (type, size, use case) to a combination,
// d = add a combination to a list and start the next one.
package i1

object z_2 {
    @JvmStatic
    fun k(first: String?, second: String?, third: String?): String = first + second + third

    @JvmStatic
    fun b(hash: Int, multiplier: Int, value: Boolean): Int = (hash + value.hashCode()) * multiplier

    @JvmStatic
    fun q(combination: N.G0_2, config: N.L0_2, type: N.J0_2, size: N.H0_2, streamUseCase: N.F0_2) {
        combination.a(config)
        combination.a(H.G_2.g(type, size, streamUseCase))
    }

    @JvmStatic
    fun d(combinations: MutableList<N.G0_2>, combination: N.G0_2): N.G0_2 {
        combinations.add(combination)
        return N.G0_2()
    }

    /** prefix + value. */
    @JvmStatic
    fun i(value: Int, prefix: String): String = prefix + value
}
