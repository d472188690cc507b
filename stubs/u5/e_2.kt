// Short name of the Flutter engine's method channel, joined to the stand-in's.
package u5

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class e_2(messenger: BinaryMessenger, name: String) : MethodChannel(messenger, name) {
    fun f(handler: y7.n_2?) = setMethodCallHandler(handler)
}
