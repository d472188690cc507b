// Stand-in for a merged Runnable of the Flutter embedding selected by kind; only kind 18 is used in
// the tree: the async-redraw timeout, which finishes the pending redraw task (second).
package tasks

import app.functions.NoArgFunction

class UiTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            18 -> (second as NoArgFunction).invoke()
            else -> throw UnsupportedOperationException("UiTask kind $kind")
        }
    }
}
