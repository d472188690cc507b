// Readable name of the Flutter engine's method channel, joined to the stand-in's.
package channels

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class NamedChannel(messenger: BinaryMessenger, name: String) : MethodChannel(messenger, name) {
    fun setHandler(handler: handlers.CallHandler?) = setMethodCallHandler(handler)
}
