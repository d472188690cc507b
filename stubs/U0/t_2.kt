// Stand-in for AndroidX Fragment: i0 = who, o0 = added, F0 = retained instance, y0 = child manager.
package U0

open class t_2 {
    @JvmField var i0: String = java.util.UUID.randomUUID().toString()
    @JvmField var o0: Boolean = false
    @JvmField var F0: Boolean = false
    @JvmField var y0: M_2 = M_2()

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    override fun toString(): String = javaClass.simpleName + "{" + i0 + "}"
}
