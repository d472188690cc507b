// Stand-in for the library singleton that app.camera.MultiRoleHandler kind 4 stores.
package B8

object e_2 {
    @JvmField val X: Any = e_2
}
