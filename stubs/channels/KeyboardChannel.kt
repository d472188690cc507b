// Stand-in for the Flutter embedding's KeyboardChannel ("flutter/keyboard"): Dart asks it for the
// keys held down; the stand-in answers getKeyboardState with an empty map once a handler is set.
package channels

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class KeyboardChannel(messenger: BinaryMessenger) {
    private val channel = MethodChannel(messenger, "flutter/keyboard")

    var handler: Any? = null
        set(value) {
            field = value
            channel.setMethodCallHandler(
                if (value == null) null
                else MethodChannel.MethodCallHandler { call, result ->
                    if (call.method == "getKeyboardState") result.success(HashMap<Long, Long>()) else result.notImplemented()
                }
            )
        }
}
