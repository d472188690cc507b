// Stand-in for the Flutter engine (not on Maven Central): the messenger between Android and Dart.
// Messages pass as objects; the stand-in's Dart side is DartMessenger and DartScript.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets what answers Dart's messages on a channel (a MethodCallHandler or a StreamHandler); null clears it. */
    void setMessageHandler(String channel, Object handler);

    /** Sends a method call, or an event when method is null, from Android to Dart. */
    void send(String channel, String method, Object arguments, MethodChannel.Result callback);
}
