// Placeholder name the i.kt hub (keyboard manager) gives Flutter's per-responder key-event
// callback: each responder answers once, and the shared counter learns the result.
package replies

import keys.ResponseCounter

class Reply(kind: Int) {
    @JvmField var tracker: ResponseCounter? = null
    @JvmField var done: Boolean = false

    fun onKeyEventHandled(canHandle: Boolean) {
        if (done) {
            throw IllegalStateException("The onKeyEventHandledCallback should be called exactly once.")
        }
        done = true
        tracker!!.onResponse(canHandle)
    }
}
