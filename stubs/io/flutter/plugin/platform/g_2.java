// Stand-in for the Flutter embedding's PlatformView under its short name: a(View) is
// onFlutterViewAttached and c() onFlutterViewDetached.
package io.flutter.plugin.platform;

import android.view.View;

public interface g_2 extends PlatformView {
    void a(View flutterView);

    void c();

    @Override
    default void onFlutterViewAttached(View flutterView) {
        a(flutterView);
    }

    @Override
    default void onFlutterViewDetached() {
        c();
    }
}
