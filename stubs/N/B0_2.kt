// Stand-in for CameraX's SessionConfig.Builder: c = build.
package N

open class B0_2(private val config: C0_2) {
    open fun c(): C0_2 = config
}
