package app.bridge

/**
 * The mapping a chat list is copied through before it goes out as chat updates; kind 4 keeps each
 * message as it is.
 */
class MessageMapper(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(message: Any?): Any? = message
}
