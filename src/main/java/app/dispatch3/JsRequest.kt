package app.dispatch3

/**
 * A JavaScript prompt a web view forwarded (ActionDispatcher kind 5): its holder's messenger hears
 * an error result.
 */
class JsRequest(@JvmField val holder: Holder) {
    class Holder(@JvmField val messenger: Messenger)

    fun interface Messenger {
        fun fail(error: Throwable)
    }
}
