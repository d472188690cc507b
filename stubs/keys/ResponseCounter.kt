// Placeholder name the i.kt hub (keyboard manager) gives Flutter's per-event callback builder:
// it counts the responders still to answer; when the last one has answered and none handled the
// event, the manager's handleKeyEvent(event) takes it (text input, then redispatch).
package keys

import android.view.KeyEvent

class ResponseCounter {
    /** The keyboard manager (the hub, outside stubs); its handleKeyEvent(KeyEvent) is called by name. */
    @JvmField var manager: Any? = null
    @JvmField var remaining: Int = 0
    @JvmField var handled: Boolean = false
    @JvmField var event: KeyEvent? = null

    fun onResponse(canHandle: Boolean) {
        remaining--
        handled = handled || canHandle
        if (remaining == 0 && !handled) {
            val target = manager ?: return
            target.javaClass.getMethod("handleKeyEvent", KeyEvent::class.java).invoke(target, event)
        }
    }
}
