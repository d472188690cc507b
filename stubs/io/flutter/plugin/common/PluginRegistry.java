// Stand-in for the Flutter embedding (not on Maven Central): the plugin registry's activity
// result listener, as plugins attached to an activity implement it.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        /** True when the listener handled the answer to its request. */
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
