// Stand-in for Media3's Util: i = constrainValue.
package e1

object v_2 {
    @JvmStatic
    fun i(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(value, max))
}
