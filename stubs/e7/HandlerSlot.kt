// Stand-in for the library target of app.camera.MultiRoleHandler kind 2: Y = its installed
// handler (the short name e7.a_2 serves the Flutter messenger).
package e7

class HandlerSlot {
    @JvmField var Y: Any? = null
}
