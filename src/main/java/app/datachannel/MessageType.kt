/*
 * Lists three message kinds; toString yields the constant name that DCMessage.bolt parses back
 * with valueOf.
 */
package app.datachannel

import java.util.Locale

enum class MessageType {
    REQUEST,
    RESPONSE,
    NOTIFY;

    override fun toString(): String {
        return super.toString().uppercase(Locale.ROOT)
    }

    companion object

}
