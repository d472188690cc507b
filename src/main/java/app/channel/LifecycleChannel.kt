package app.channel

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Tells Dart the app's lifecycle state over the engine's lifecycle channel. Each message is a
 * plain string such as "AppLifecycleState.resumed".
 */
class LifecycleChannel(private val messenger: BinaryMessenger) {
    /** Sends [message]; [reply], when given, hears Dart's answer. */
    fun send(message: String, reply: MethodChannel.Result?) {
        messenger.send(CHANNEL, null, message, reply)
    }

    companion object {
        const val CHANNEL = "flutter/lifecycle"
    }
}
