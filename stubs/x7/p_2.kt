// Short name of the Flutter engine's method result, joined to the stand-in's.
package x7

import io.flutter.plugin.common.MethodChannel

interface p_2 : MethodChannel.Result {
    fun a(errorCode: String, errorMessage: String?, errorDetails: Any?) = error(errorCode, errorMessage, errorDetails)

    fun b(result: Any?) = success(result)

    fun c() = notImplemented()
}
