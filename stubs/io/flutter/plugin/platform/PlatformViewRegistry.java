// Stand-in for the Flutter embedding's PlatformViewRegistry (not on Maven Central): where plugins
// register the factory of each platform-view type Dart may create.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered for the type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
