// Placeholder class R8 merged from two roles the i.kt hub uses: a mutable pair (first, second)
// built as Holder('\u0000', 15), and Flutter's KeyChannelResponder built as Holder(ValueHolder(messenger)),
// which sends key events to Dart on "flutter/keyevent" and reads back {"handled": Boolean}.
package common

import android.view.KeyEvent
import embedding.HandledResult
import embedding.KeyResponder
import io.flutter.plugin.common.BinaryMessenger
import replies.Reply
import shared.ValueHolder

class Holder : KeyResponder {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    private val channel: ValueHolder?

    constructor(marker: Char, mask: Int) {
        channel = null
    }

    constructor(messenger: ValueHolder) {
        channel = messenger
    }

    override fun handleEvent(event: KeyEvent, reply: Reply) {
        val messenger = channel?.value as BinaryMessenger? ?: throw IllegalStateException("not a key responder")
        val message = HashMap<String, Any?>()
        message["type"] = if (event.action == KeyEvent.ACTION_UP) "keyup" else "keydown"
        message["keymap"] = "android"
        message["flags"] = event.flags
        message["codePoint"] = event.unicodeChar
        message["keyCode"] = event.keyCode
        message["scanCode"] = event.scanCode
        message["metaState"] = event.metaState
        message["source"] = event.source
        message["deviceId"] = event.deviceId
        message["repeatCount"] = event.repeatCount
        messenger.send("flutter/keyevent", null, message, HandledResult(reply) { (it as? Map<*, *>)?.get("handled") == true })
    }
}
