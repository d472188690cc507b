// Short name of CameraX's capture-callback hookup: a(listener, callbacks) adds the listener's
// capture callback to the reader's camera callbacks.
package app.bridge

object J4_2 {
    @JvmStatic
    fun a(listener: Any?, callbacks: MutableList<Any?>) {
        callbacks.add(listener)
    }
}
