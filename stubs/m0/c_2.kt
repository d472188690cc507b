// Stand-in for the library singleton that app.camera.MultiRoleHandler's glyph check touches.
package m0

object c_2 {
    @JvmField val a: Any = c_2
}
