// Readable name of the Flutter engine's method-call handler, joined to the stand-in's.
package handlers

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface CallHandler : MethodChannel.MethodCallHandler {
    fun onMethodCall(call: calls.ChannelCall, result: replies.Consumer)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) =
        onMethodCall(calls.ChannelCall(call), object : replies.Consumer, MethodChannel.Result by result {})
}
