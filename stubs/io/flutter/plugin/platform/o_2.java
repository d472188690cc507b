// Stand-in for the Flutter embedding's callback run once a resized platform view's new frame is
// available (not on Maven Central).
package io.flutter.plugin.platform;

public interface o_2 extends Runnable {
}
