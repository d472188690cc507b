// Stand-ins for the Flutter embedding's keyboard types (not on Maven Central), by the placeholder
// names the i.kt hub (keyboard manager, kind 16) uses: the view the manager serves, the
// responders that send key events to Dart, and the embedder responder on "flutter/keydata".
package embedding

import android.view.KeyEvent
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.editing.TextInputPlugin
import replies.Reply

/** The view a keyboard manager is built for. */
interface KeyboardViewDelegate

/** A Flutter view: its messenger, its text-input plugin and its root view (for redispatch). */
interface HostView : KeyboardViewDelegate {
    fun getBinaryMessenger(): BinaryMessenger

    val textInput: TextInputPlugin

    val rootView: View
}

/** Sends one key event to Dart and answers [reply] exactly once with whether Dart handled it. */
interface KeyResponder {
    fun handleEvent(event: KeyEvent, reply: Reply)
}

/** Flutter's KeyEmbedderResponder: the key data goes to Dart on "flutter/keydata". */
class EmbedderResponder(private val messenger: BinaryMessenger) : KeyResponder {
    override fun handleEvent(event: KeyEvent, reply: Reply) {
        val data = HashMap<String, Any?>()
        data["kind"] = if (event.action == KeyEvent.ACTION_UP) "up" else if (event.repeatCount > 0) "repeat" else "down"
        data["physicalKey"] = event.scanCode
        data["logicalKey"] = event.keyCode
        data["character"] = if (event.unicodeChar != 0) String(Character.toChars(event.unicodeChar)) else null
        data["timestamp"] = event.eventTime
        messenger.send("flutter/keydata", null, data, HandledResult(reply) { it == true })
    }
}

/** Answers a reply from a channel result: an error or no implementation counts as not handled. */
class HandledResult(private val reply: Reply, private val handled: (Any?) -> Boolean) : MethodChannel.Result {
    override fun success(result: Any?) = reply.onKeyEventHandled(handled(result))

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = reply.onKeyEventHandled(false)

    override fun notImplemented() = reply.onKeyEventHandled(false)
}
