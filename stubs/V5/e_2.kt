// Stand-in for the record plugin's event channel holder: k = setStreamHandler.
package V5

import io.flutter.plugin.common.EventChannel

class e_2(messenger: y7.f_2, name: String) {
    private val channel = EventChannel(messenger, name)

    fun k(handler: EventChannel.StreamHandler?) = channel.setStreamHandler(handler)
}
