// Stand-in for the Flutter embedding's PlatformView (not on Maven Central): an Android view shown
// inside the Flutter UI. The attach and detach calls do nothing unless a view overrides them.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    void dispose();
}
