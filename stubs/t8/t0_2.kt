// Stand-in for the library singleton that app.camera.MultiRoleHandler kind 4 touches.
package t8

object t0_2 {
    @JvmField val X: Any = t0_2
}
