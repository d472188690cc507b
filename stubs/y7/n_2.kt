// Short name of the Flutter engine's method-call handler, joined to the stand-in's.
package y7

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface n_2 : MethodChannel.MethodCallHandler {
    fun j(call: t1.b_2, result: x7.p_2)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) =
        j(t1.b_2(call), object : x7.p_2, MethodChannel.Result by result {})
}
