// Readable name of the Flutter engine's method call, joined to the stand-in's.
package calls

import io.flutter.plugin.common.MethodCall

class ChannelCall(private val call: MethodCall) {
    @JvmField
    val method: Any? = call.method

    fun argument(key: String): Any? = call.argument<Any?>(key)
}
