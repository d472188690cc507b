// Stand-in for the Flutter embedding's DeviceOrientation (not on Maven Central).
package app.device;

public enum DeviceOrientation {
    PORTRAIT_UP,
    PORTRAIT_DOWN,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT
}
