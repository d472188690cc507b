// Short name of the Flutter engine's method call, joined to the stand-in's: Y is the method.
package t1

import io.flutter.plugin.common.MethodCall

class b_2(private val call: MethodCall) {
    @JvmField
    val Y: Any? = call.method

    fun d(key: String): Any? = call.argument<Any?>(key)
}
