// Stand-in for CameraX's Edge: b = the listener set on it.
package X

class e_2 {
    @JvmField var b: Any? = null
}
